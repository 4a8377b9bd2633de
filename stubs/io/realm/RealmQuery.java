/*
 * Working replacement for Realm's query (Realm's Android library cannot run here): filters the
 * objects of one class by field values.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final RealmResults<E> results = new RealmResults<>();

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        results.addAll(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            for (int i = results.size() - 1; i >= 0; --i) {
                if (!value.equals(field.get(results.get(i))))
                    results.remove(i);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
        return this;
    }

    /**
     * A fixed list; Realm's own results follow later changes.
     */
    public RealmResults<E> findAll() {
        return results;
    }
}
