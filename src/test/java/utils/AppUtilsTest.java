/*
 * Tests the order of AppUtils.buildRatingList without an Android context, which is passed as null.
 */
package utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import models.FodmapItem;
import models.RatingTally;

public class AppUtilsTest {

    /**
     * Builds three items and tallies for two of them, then returns the names in the order
     * buildRatingList gives.
     */
    private String names(boolean bot) {
        ArrayList<FodmapItem> items = new ArrayList<>();
        HashMap<String, RatingTally> ratings = new HashMap<>();
        for (String id : new String[]{"a", "b", "c"}) {
            items.add(new FodmapItem(id, id, "Fruit", "low", "low", "low", "low"));
        }
        // Item a has 1 of 4 good and b has 3 of 4, so b leads the top order and a leads the bottom
        // order.
        ratings.put("a", new RatingTally(1, 3));
        ratings.put("b", new RatingTally(3, 1));
        // Tally x has no item and item c has no tally, and neither of them appears in the list.
        ratings.put("x", new RatingTally(5, 0)); // not one of the items

        ArrayList<String> names = new ArrayList<>();
        for (RatingTally rt : AppUtils.buildRatingList(null, items, ratings, bot)) {
            names.add(rt.name);
        }
        return names.toString();
    }

    @Test
    public void ratingListSortsByGoodShareAndSkipsUnrated() {
        assertEquals("[b, a]", names(false));
        assertEquals("[a, b]", names(true));
    }
}
