// Stand-in for Google Mobile Ads' internal zzayl: the owner of a pending request, told through zze before its future is cancelled.
package com.google.android.gms.internal.ads;

public class zzayl {
    /** How many times this owner was told of a cancel. */
    public int cancels;

    public static void zze(zzayl owner) {
        owner.cancels++;
    }
}
