/*
 * Stand-in for Realm's DynamicRealm: gives a migration the store's editable schema (see Realm).
 */
package io.realm;

public class DynamicRealm {
    public RealmSchema getSchema() {
        return Realm.schema;
    }
}
