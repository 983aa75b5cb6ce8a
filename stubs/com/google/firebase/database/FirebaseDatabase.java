// Stand-in for Firebase Realtime Database (not served here): an in-memory tree.
package com.google.firebase.database;

import java.util.HashMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final HashMap<String, Object> root = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String key) {
        return new DatabaseReference(root, key);
    }
}
