/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.Image.
 */
package io.realm;

public interface o1_2 {
    int a();
    byte[] b();
    boolean h();
}
