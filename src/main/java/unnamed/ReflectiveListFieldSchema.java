/*
 * Performs the list-field operations on a message through java.lang.reflect, finding the field
 * whose Unsafe offset equals the given one. get and set go through fieldAt, and the three
 * overrides build on get and set.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgxj;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reaches a message's list field by reflection; offset is the field's Unsafe.objectFieldOffset,
 * as for UnsafeListFieldSchema, and the field is declared in the message's class or a superclass.
 * Only an ArrayList counts as mutable: anything else (a frozen list included) is copied first.
 */
public final class ReflectiveListFieldSchema extends ListFieldSchema {
    public ReflectiveListFieldSchema(zzgxj unused) {
        super(unused);
    }

    /**
     * Searches the message's class and then each superclass, ignoring static fields, and returns
     * the first matching field made accessible. The search is repeated on every call.
     */
    public static Field fieldAt(Object message, long offset) {
        for (Class<?> type = message.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && UnsafeListFieldSchema.UNSAFE.objectFieldOffset(field) == offset) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("No field at offset " + offset);
    }

    public static List get(Object message, long offset) {
        try {
            return (List) fieldAt(message, offset).get(message);
        } catch (IllegalAccessException e) {
            // Access failures are rethrown as unchecked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object message, long offset, List list) {
        try {
            fieldAt(message, offset).set(message, list);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List mutableListAt(Object message, long offset) {
        List list = get(message, offset);
        if (!(list instanceof ArrayList)) {
            // A null field gets a new empty ArrayList, and any other non-ArrayList, such as an
            // unmodifiable wrapper, is copied. Storing the result back means the next call returns
            // it as it is.
            list = list == null ? new ArrayList() : new ArrayList(list);
            set(message, offset, list);
        }
        return list;
    }

    @Override
    public void makeImmutableListAt(Object message, long offset) {
        List list = get(message, offset);
        if (list != null) {
            set(message, offset, Collections.unmodifiableList(list));
        }
    }

    @Override
    public void mergeListsAt(Object message, Object other, long offset) {
        List otherList = get(other, offset);
        // A null or empty source leaves message untouched. Otherwise the source's elements are
        // appended, so [a] merged with [b, c] gives [a, b, c]. The offset is looked up in other's
        // class as well.
        if (otherList != null && !otherList.isEmpty()) {
            this.mutableListAt(message, offset).addAll(otherList);
        }
    }
}
