// Stand-in for Firebase Realtime Database (not served here): an in-memory tree.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {

    private final Map<String, Object> root;
    private final String key;

    DatabaseReference(Map<String, Object> root, String key) {
        this.root = root;
        this.key = key;
    }

    // a map for a node with children
    public void setValue(Object value) {
        root.put(key, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(key, root.get(key)));
    }
}
