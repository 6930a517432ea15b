// Stand-in for the Huawei ads kit's branch id: read from the kit's settings.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;

public class dn {
    /** The string "branch_id" in the preferences "ppskit_settings", empty when none. */
    public static String e(Context context) {
        return context.getSharedPreferences("ppskit_settings", Context.MODE_PRIVATE).getString("branch_id", "");
    }
}
