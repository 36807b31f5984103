/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.Memory.
 */
package io.realm;

public interface q1_2 {
    int a();
    String c();
    int d();
    int e();
    int f();
    RealmList o();
}
