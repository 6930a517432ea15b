// Stand-in for Google Mobile Ads' internal zzbdc: the SDK's flags (zzap, zzaq for the npa decision), each off until a run sets it.
package com.google.android.gms.internal.ads;

public final class zzbdc {
    public static final zzbdc zzap = new zzbdc();
    public static final zzbdc zzaq = new zzbdc();

    public boolean on;
}
