/*
 * Checks two FodmapDatabase queries on a new database from TestState.reset: getMyItems returns the
 * items that have notes, a rating or a challenge start, and searchItems matches part of a name.
 */
package database;

import static org.junit.Assert.*;

import com.brarono.fodmaplookup.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import models.FodmapItem;

@RunWith(RobolectricTestRunner.class)
public class FodmapDatabaseTest {

    private FodmapDatabase db;

    @Before
    public void setUp() throws Exception {
        TestState.reset(false);
        db = FodmapDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void myItemsHaveNotesRatingOrChallenge() {
        FodmapItem apple = db.getItem("1");
        apple.setNotes("bloated");
        db.updateItem(apple);
        FodmapItem blueberries = db.getItem("4");
        // A rating of 0, which is bad, still counts as a mark.
        blueberries.setRating(0);
        db.updateItem(blueberries);
        FodmapItem garlic = db.getItem("8");
        garlic.setChallengeStart("today");
        db.updateItem(garlic);

        ArrayList<String> names = new ArrayList<>();
        for (FodmapItem item : db.getMyItems()) {
            names.add(item.getName());
        }
        // Each item carries a different one of the three marks; the expected order matches id
        // order 1, 4, 8.
        assertEquals("[Apple, Blueberries, Garlic]", names.toString());
    }

    @Test
    public void searchFindsPartOfName() {
        // "milk" matches only item 12; "pizza" matches nothing and gives an empty list, not null.
        ArrayList<FodmapItem> found = db.searchItems("milk");
        assertEquals(1, found.size());
        assertEquals("12", found.get(0).getId());
        assertTrue(db.searchItems("pizza").isEmpty());
    }
}
