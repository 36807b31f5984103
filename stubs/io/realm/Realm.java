/*
 * Stand-in for the Realm database (io.realm), whose native library can't load on the JVM: an
 * in-memory object store that lives as long as the application (Realm.init starts an empty one).
 * Objects are keyed by their "id" field; the store keeps its own copies and hands those out.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    static Map<Class<?>, List<RealmObject>> tables;
    static RealmSchema schema;
    static Long schemaVersion;
    static boolean inTransaction;
    private boolean closed;

    public static void init(Context context) {
        tables = new LinkedHashMap<>();
        schema = new RealmSchema();
        schemaVersion = null;
        inTransaction = false;
    }

    /**
     * Opening a store written at a lower schema version runs the configuration's migration first.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (tables == null) throw new IllegalStateException("Call Realm.init(Context) first");
        long version = configuration.getSchemaVersion();
        if (schemaVersion != null && schemaVersion < version && configuration.getMigration() != null) {
            configuration.getMigration().migrate(new DynamicRealm(), schemaVersion, version);
        }
        // A configured version below the stored one is accepted here; the library throws
        // IllegalArgumentException.
        if (schemaVersion == null || schemaVersion < version) schemaVersion = version;
        return new Realm();
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public void beginTransaction() {
        checkOpen();
        // A second begin is allowed here; the library throws when a transaction is already
        // running.
        inTransaction = true;
    }

    public void commitTransaction() {
        // This checks neither that the instance is open nor that a transaction is running; the
        // library throws in either case.
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /**
     * Each getInstance hands out its own instance; a closed one refuses further reads and writes.
     */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    /**
     * Stores a copy of the object, or copies its fields onto the stored object with the same id,
     * so that every holder of the stored object sees the change. Linked objects are stored too.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkTransaction();
        try {
            List<RealmObject> table = table(object.getClass());
            E stored = null;
            for (RealmObject candidate : table) {
                if (Objects.equals(valueOf(candidate, "id"), valueOf(object, "id"))) stored = (E) candidate;
            }
            if (stored == null) {
                stored = (E) object.getClass().getDeclaredConstructor().newInstance();
                table.add(stored);
            }
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmObject) {
                    value = copyToRealmOrUpdate((RealmObject) value);
                } else if (value instanceof RealmList) {
                    List<RealmObject> elements = new ArrayList<>();
                    for (Object element : (RealmList<?>) value) elements.add(copyToRealmOrUpdate((RealmObject) element));
                    RealmList<RealmObject> list = (RealmList<RealmObject>) field.get(stored);
                    if (list == null) list = new RealmList<>();
                    list.clear();
                    list.addAll(elements);
                    value = list;
                }
                field.set(stored, value);
            }
            return stored;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void checkTransaction() {
        if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    static void delete(RealmObject object) {
        checkTransaction();
        table(object.getClass()).remove(object);
        try {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject holder : table) {
                    for (Field field : fields(holder.getClass())) {
                        Object value = field.get(holder);
                        // Single-object links to the deleted object stay set; the library sets
                        // them to null.
                        if (value instanceof RealmList) ((RealmList<?>) value).removeIf(element -> element == object);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object valueOf(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
