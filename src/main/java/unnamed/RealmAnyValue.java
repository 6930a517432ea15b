/*
 * Base for mixed-field values. It holds the Java value, its type tag and, optionally, the native
 * value, while subclasses supply toNative.
 */
package unnamed;

import io.realm.internal.core.NativeRealmAny;

/**
 * A value of a mixed database field with its type, and the native value it came from if any.
 */
public abstract class RealmAnyValue {
    private final Object value;
    private final RealmTypes.Type type;
    private final NativeRealmAny nativeValue;

    protected RealmAnyValue(Object value, RealmTypes.Type type) {
        // Leaves the native value null.
        this(value, type, null);
    }

    protected RealmAnyValue(Object value, RealmTypes.Type type, NativeRealmAny nativeValue) {
        this.value = value;
        this.type = type;
        this.nativeValue = nativeValue;
    }

    /**
     * Returns the value as the given class; ClassCastException if it is not one.
     */
    public <T> T getValue(Class<T> clazz) {
        // Class.cast lets a null value through as null, whatever class is asked for.
        return clazz.cast(value);
    }

    /**
     * Builds the native value for this value.
     */
    public abstract NativeRealmAny toNative();
}
