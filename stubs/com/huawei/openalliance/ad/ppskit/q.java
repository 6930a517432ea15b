// Stand-in for the Huawei ads kit's device check: whether the device is a China ROM, read from the kit's settings.
package com.huawei.openalliance.ad.ppskit;

import android.content.Context;

/** The China-device flag is the boolean "china_rom" in the preferences "ppskit_settings". */
public class q {
    private final Context context;

    private q(Context context) {
        this.context = context;
    }

    public static q a(Context context) {
        return new q(context);
    }

    public boolean c() {
        return context.getSharedPreferences("ppskit_settings", Context.MODE_PRIVATE).getBoolean("china_rom", false);
    }
}
