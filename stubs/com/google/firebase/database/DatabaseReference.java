/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree of
 * FirebaseDatabase.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /**
     * Delivers the current value at once, and again on each change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners(path).add(listener);
        // This calls back within this call; the library calls back later on the main thread.
        listener.onDataChange(new DataSnapshot(database.values.get(path)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners(path).remove(listener);
    }

    /**
     * What the server side does: puts a value at this path, or removes it with null.
     */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
