// Stand-in for Google Mobile Ads' internal util.zze: the SDK's log.
package com.google.android.gms.ads.internal.util;

import java.util.logging.Logger;

public final class zze {
    public static void zza(String message) {
        Logger.getLogger("Ads").info(message);
    }
}
