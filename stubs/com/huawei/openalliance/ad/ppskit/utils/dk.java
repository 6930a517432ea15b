// Stand-in for the Huawei ads kit's resource lookups: reads the app's string resources by name.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;

public class dk {
    /** The app's string resource of that name, empty when there is none. */
    public static String a(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** Suffix of routing-service keys: the string "server_key_suffix" in "ppskit_settings", empty when none. */
    public static String a(Context context) {
        return context.getSharedPreferences("ppskit_settings", Context.MODE_PRIVATE).getString("server_key_suffix", "");
    }
}
