package com.brarono.fodmaplookup;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

import billing.BillingManager;

import database.FodmapDatabase;

import models.FodmapItem;

// singletons outlive a robolectric test: each test starts from a new database, no ratings
public class TestState {

    private static final HashMap<String, Object> ratings = new HashMap<>();

    /**
     * Nulls the database singleton so the next getInstance builds a fresh one, sets premium, and
     * empties the ratings tree.
     */
    public static void reset(boolean premium) throws Exception {
        // The field name must match the singleton field in FodmapDatabase.
        Field db = FodmapDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        BillingManager.getInstance().setPremium(premium);
        ratings.clear();
        FirebaseDatabase.getInstance().getReference("ratings").setValue(ratings);
    }

    // my rating of an item and the community's good and bad counts
    public static void rate(String id, Integer rating, int good, int bad) {
        FodmapDatabase db = FodmapDatabase.getInstance(RuntimeEnvironment.getApplication());
        FodmapItem item = db.getItem(id);
        item.setRating(rating);
        db.updateItem(item);
        // Community counts are stored per item id under "g" for good and "b" for bad.
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("g", good);
        counts.put("b", bad);
        ratings.put(id, counts);
        // Writes the whole map each time, so items rated earlier in the test stay.
        FirebaseDatabase.getInstance().getReference("ratings").setValue(ratings);
    }
}
