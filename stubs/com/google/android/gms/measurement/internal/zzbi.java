// Stand-in for Google measurement's internal zzbi: its config flags (zzan is one).
package com.google.android.gms.measurement.internal;

public final class zzbi {
    public static final zzbi zzan = new zzbi();
}
