// Stand-in for Google measurement's internal zzae: says whether a task is to be re-posted to the worker instead of running now.
package com.google.android.gms.measurement.internal;

public final class zzae {
    /** Set by a run: true while tasks are to be re-posted. */
    public static boolean repost;

    public static boolean zza() {
        return repost;
    }
}
