// Stand-in for Google Mobile Ads' internal zzbzs: the consent state in force, refreshed through zzt from the SDK's store.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.util.zzg;

public class zzbzs {
    private final zzg store;
    /** The npa decision in force since the last refresh. */
    public int npaDecision;

    public zzbzs(zzg store) {
        this.store = store;
    }

    public void zzt() {
        npaDecision = store.npaDecision;
    }
}
