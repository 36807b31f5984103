/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: the value of one path at one moment.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // This only casts, so another stored class throws ClassCastException; the library converts
        // it.
        return valueType.cast(value);
    }
}
