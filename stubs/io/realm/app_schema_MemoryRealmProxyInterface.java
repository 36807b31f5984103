/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.Memory.
 */
package io.realm;

public interface app_schema_MemoryRealmProxyInterface {
    int realmGet$id();
    String realmGet$name();
    int realmGet$year();
    int realmGet$month();
    int realmGet$day();
    RealmList realmGet$imageGallery();
}
