/*
 * Stand-in for Realm's RealmQuery over the in-memory store (see Realm).
 */
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The results follow later changes to the store.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * The largest value of a numeric field, or null when no object matches.
     */
    public Number max(String fieldName) {
        Long max = null;
        for (E object : find()) {
            Number value = (Number) Realm.valueOf(object, fieldName);
            // Values are taken as long, so a fractional field loses its fraction, unlike Realm,
            // whose max returns the field's own number type.
            if (value != null && (max == null || value.longValue() > max)) max = value.longValue();
        }
        return max;
    }

    @SuppressWarnings("unchecked")
    List<E> find() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : Realm.table(clazz)) {
            boolean matches = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                matches &= same(Realm.valueOf(object, condition.getKey()), condition.getValue());
            }
            if (matches) found.add((E) object);
        }
        return found;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).longValue() == ((Number) b).longValue();
        return Objects.equals(a, b);
    }
}
