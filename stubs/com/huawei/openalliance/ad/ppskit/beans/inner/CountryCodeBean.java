// Stand-in for the Huawei ads kit's country detection: the detected code is read from the kit's settings.
package com.huawei.openalliance.ad.ppskit.beans.inner;

import android.content.Context;

/** The detected code is the string "detected_country" in the preferences "ppskit_settings". */
public class CountryCodeBean {
    private final Context context;

    public CountryCodeBean(Context context) {
        this.context = context;
    }

    /** The detected code, "UNKNOWN" when none. */
    public String a() {
        String code = context.getSharedPreferences("ppskit_settings", Context.MODE_PRIVATE).getString("detected_country", "");
        return code.isEmpty() ? "UNKNOWN" : code;
    }
}
