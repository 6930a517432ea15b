// Stand-in for an ads-internal immutable list: keeps the items it is made with.
package com.google.android.gms.internal.ads;

public final class zzfwu {
    private final Object[] items;

    public zzfwu(Object... items) {
        this.items = items.clone();
    }

    public int size() {
        return this.items.length;
    }

    public Object get(int index) {
        return this.items[index];
    }
}
