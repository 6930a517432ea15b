// Stand-in for Google Mobile Ads' internal client.zzba: the client's access to the SDK's flags; zzc() reads them.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.zzbdc;

public final class zzba {
    private static final zzba flags = new zzba();

    public static zzba zzc() {
        return flags;
    }

    /** The current value of a flag. */
    public Object zza(zzbdc flag) {
        return flag.on;
    }
}
