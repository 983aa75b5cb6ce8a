/*
 * Unit tests of FodmapItem on one apple item: the level score gives high 2, moderate 1 and low 0,
 * and only a rating of 1 counts as good.
 */
package models;

import static org.junit.Assert.*;

import org.junit.Test;

public class FodmapItemTest {

    /**
     * JUnit makes a new test instance for each method, so a rating set in one test is not seen by
     * another.
     */
    private final FodmapItem item = new FodmapItem("1", "Apple", "Fruit", "low", "low", "high", "high");

    @Test
    public void levelScoreWeighsHighOverModerate() {
        assertEquals(2, item.getLevelScore("high"));
        assertEquals(1, item.getLevelScore("moderate"));
        assertEquals(0, item.getLevelScore("low"));
    }

    @Test
    public void onlyRatingOneIsGood() {
        item.setRating(1);
        assertTrue(item.isRatedGood());
        item.setRating(0);
        assertFalse(item.isRatedGood());
        // An item with no rating is not good either.
        item.setRating(null);
        assertFalse(item.isRatedGood());
    }
}
