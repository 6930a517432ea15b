// Stand-in for Realm's RealmQuery: picks a store's objects of one class by their field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final List<RealmObject> objects;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(List<RealmObject> objects, Class<E> clazz) {
        this.objects = objects;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName);
        conditions.add(o -> Objects.equals(value(field, o), value));
        return this;
    }

    /** Objects whose date is null never match. */
    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        Field field = field(fieldName);
        conditions.add(o -> value(field, o) != null && ((Date) value(field, o)).after(value));
        return this;
    }

    public E findFirst() {
        List<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    /** The matching objects in the order they were stored. */
    public List<E> findAll() {
        // Returns a snapshot list; Realm's findAll returns live RealmResults that update as the
        // store changes.
        List<E> found = new ArrayList<>();
        for (RealmObject o : objects) {
            if (o.getClass() == clazz && conditions.stream().allMatch(c -> c.test(o))) {
                found.add(clazz.cast(o));
            }
        }
        return found;
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(
                "Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Object value(Field field, Object o) {
        try {
            return field.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
