/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.Image.
 */
package io.realm;

public interface app_schema_ImageRealmProxyInterface {
    int realmGet$id();
    byte[] realmGet$image();
    boolean realmGet$wallpaper();
}
