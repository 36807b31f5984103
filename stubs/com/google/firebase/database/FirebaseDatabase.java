/*
 * Stand-in for Firebase Realtime Database, a server that can't be reached here: an in-memory
 * tree of values by path, shared by the whole process.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Map<String, Object> values = new HashMap<>();
    final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    void setValue(String path, Object value) {
        if (value == null) values.remove(path);
        else values.put(path, value);
        // Only listeners of this exact path are told; the library also tells parent and child
        // paths.
        for (ValueEventListener listener : new ArrayList<>(listeners(path))) {
            listener.onDataChange(new DataSnapshot(value));
        }
    }

    List<ValueEventListener> listeners(String path) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        return list;
    }
}
