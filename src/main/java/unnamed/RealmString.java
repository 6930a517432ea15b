/*
 * STRING-typed RealmAnyValue built either from a Java string or from a native value, and turned
 * back into a new NativeRealmAny that holds the same string.
 */
package unnamed;

import io.realm.internal.core.NativeRealmAny;

public final class RealmString extends RealmAnyValue {
    public RealmString(String value) {
        super(value, RealmTypes.Type.STRING);
    }

    public RealmString(NativeRealmAny nativeValue) {
        super(nativeValue.asString(), RealmTypes.Type.STRING, nativeValue);
    }

    @Override
    public NativeRealmAny toNative() {
        String value = super.getValue(String.class);
        return new NativeRealmAny(value);
    }
}
