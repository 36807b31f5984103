/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.ImageData.
 */
package io.realm;

public interface m1_2 {
    int a();
    byte[] b();
}
