/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.MemoryRecord.
 */
package io.realm;

public interface app_schema_MemoryRecordRealmProxyInterface {
    Integer realmGet$id();
    String realmGet$name();
    Integer realmGet$year();
    Integer realmGet$month();
    Integer realmGet$day();
    Integer realmGet$weekNumber();
    Integer realmGet$dayOfWeek();
    Integer realmGet$hour();
    Integer realmGet$minute();
}
