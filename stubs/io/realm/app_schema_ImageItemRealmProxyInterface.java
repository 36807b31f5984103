/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.ImageItem.
 */
package io.realm;

public interface app_schema_ImageItemRealmProxyInterface {
    Integer realmGet$id();
    byte[] realmGet$image();
    String realmGet$name();
    java.util.Date realmGet$date();
}
