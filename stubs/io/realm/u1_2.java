/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.ImageItem.
 */
package io.realm;

public interface u1_2 {
    Integer a();
    byte[] b();
    String c();
    java.util.Date l();
}
