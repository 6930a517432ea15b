// Stand-in for the Huawei ads kit's routing-service client: answers a service's base URL from the kit's settings.
package com.huawei.openalliance.ad.ppskit;

import android.content.Context;

/**
 * The base URL of service key for a country is the string "key_COUNTRY" (e.g. "amsServer_DE") in
 * the preferences "ppskit_settings"; empty when none is set.
 */
public class r {
    private final Context context;

    private r(Context context) {
        this.context = context;
    }

    public static r a(Context context) {
        return new r(context);
    }

    public String a(Context context, String app, String countryCode, String routeBy, String key) {
        return this.context.getSharedPreferences("ppskit_settings", Context.MODE_PRIVATE)
                .getString(key + "_" + countryCode, "");
    }
}
