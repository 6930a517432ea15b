// Stand-in for Google measurement's internal zzfi: its message types, zze an event and zzj a bundle.
package com.google.android.gms.internal.measurement;

public final class zzfi {
    public static final class zze {
    }

    public static final class zzj {
    }
}
