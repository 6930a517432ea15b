// Stand-in for the Huawei ads kit's settings store: keeps the country code in the kit's preferences.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored country code is the string "stored_country_code" in the preferences "ppskit_settings". */
public class ct {
    private final SharedPreferences preferences;

    private ct(Context context) {
        preferences = context.getSharedPreferences("ppskit_settings", Context.MODE_PRIVATE);
    }

    public static ct a(Context context) {
        return new ct(context);
    }

    public String o() {
        return preferences.getString("stored_country_code", "");
    }

    public void k(String countryCode) {
        preferences.edit().putString("stored_country_code", countryCode).apply();
    }
}
