// Stand-in for Realm's NativeRealmAny: the core's copy of a mixed value, here a string.
package io.realm.internal.core;

public class NativeRealmAny {
    private final String value;

    public NativeRealmAny(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
