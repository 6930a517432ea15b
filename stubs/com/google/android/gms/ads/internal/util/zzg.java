// Stand-in for Google Mobile Ads' internal util.zzg: the SDK's store, here of the npa decision and its time.
package com.google.android.gms.ads.internal.util;

public class zzg {
    public int npaDecision;
    public long npaTime;

    public long zzf() {
        return npaTime;
    }

    public void zzL(int decision) {
        npaDecision = decision;
    }

    public void zzM(long time) {
        npaTime = time;
    }
}
