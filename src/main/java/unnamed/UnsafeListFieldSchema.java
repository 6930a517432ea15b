/*
 * Performs the same list-field operations as ReflectiveListFieldSchema, but reads and writes the
 * field directly through Unsafe at the given offset. UNSAFE is also what ReflectiveListFieldSchema
 * uses to compute offsets.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgxj;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sun.misc.Unsafe;

/**
 * Reaches a message's list field through Unsafe; offset is the field's Unsafe.objectFieldOffset.
 * Only an ArrayList counts as mutable: anything else (a frozen list included) is copied first.
 */
public final class UnsafeListFieldSchema extends ListFieldSchema {
    /**
     * Loaded during class initialisation. If loadUnsafe throws, the class fails to initialise with
     * ExceptionInInitializerError.
     */
    public static final Unsafe UNSAFE = loadUnsafe();

    public UnsafeListFieldSchema(zzgxj unused) {
        super(unused);
    }

    public static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            // theUnsafe is static, so it is read with a null receiver.
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List mutableListAt(Object message, long offset) {
        // Nothing checks the type stored at the offset. The offset must come from
        // objectFieldOffset of a List field in message's class.
        List list = (List) UNSAFE.getObject(message, offset);
        if (!(list instanceof ArrayList)) {
            list = list == null ? new ArrayList() : new ArrayList(list);
            UNSAFE.putObject(message, offset, list);
        }
        return list;
    }

    @Override
    public void makeImmutableListAt(Object message, long offset) {
        List list = (List) UNSAFE.getObject(message, offset);
        if (list != null) {
            UNSAFE.putObject(message, offset, Collections.unmodifiableList(list));
        }
    }

    @Override
    public void mergeListsAt(Object message, Object other, long offset) {
        List otherList = (List) UNSAFE.getObject(other, offset);
        if (otherList != null && !otherList.isEmpty()) {
            this.mutableListAt(message, offset).addAll(otherList);
        }
    }
}
