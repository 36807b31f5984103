/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.ImageData.
 */
package io.realm;

public interface app_schema_ImageDataRealmProxyInterface {
    int realmGet$id();
    byte[] realmGet$data();
}
