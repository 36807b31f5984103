/*
 * Stand-in for Realm's RealmObject: the base of the stored classes (see Realm).
 */
package io.realm;

public abstract class RealmObject {
    /**
     * Removes this object from the store and from every RealmList that holds it.
     */
    public final void deleteFromRealm() {
        // An unmanaged object passes silently here; the library throws IllegalArgumentException.
        Realm.delete(this);
    }
}
