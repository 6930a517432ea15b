// Stand-in for the Huawei ads kit's site checks: which server site (CN, HK, EU, RU) serves a country code.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Codes of no site (e.g. "US") pass none of the checks. */
public class ae {
    private static final List<String> HK = Arrays.asList("HK", "MO", "TW", "SG", "MY", "TH", "ID", "PH", "VN",
            "IN", "JP", "KR", "AU", "NZ");
    private static final List<String> EU = Arrays.asList("EU", "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO", "CH", "GB");

    public static boolean a(String countryCode, Context context) {
        return "CN".equalsIgnoreCase(countryCode);
    }

    public static boolean b(String countryCode, Context context) {
        return countryCode != null && HK.contains(countryCode.toUpperCase(Locale.ROOT));
    }

    public static boolean c(String countryCode, Context context) {
        return countryCode != null && EU.contains(countryCode.toUpperCase(Locale.ROOT));
    }

    public static boolean d(String countryCode, Context context) {
        return "RU".equalsIgnoreCase(countryCode);
    }
}
