/*
 * Stand-in for the accessor interface of Realm's generated proxy for app.schema.MemoryRecord.
 */
package io.realm;

public interface s1_2 {
    Integer a();
    String c();
    Integer d();
    Integer e();
    Integer f();
    Integer g();
    Integer j();
    Integer k();
    Integer n();
}
