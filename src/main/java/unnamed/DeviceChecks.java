/*
 * Decides whether ads may be requested by reading the TCF strings that the consent form stores.
 * The two entry methods combine per-purpose checks built on has, which tests one position of a
 * string. isPlatformReady separately checks that Play services are present.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Ad permissions from the IAB TCF v2 strings the consent form stores in the default preferences:
 * each string holds '1' at position n (1-based) for purpose or vendor n.
 */
public class DeviceChecks {
    public static final int GOOGLE_VENDOR = 755;

    /**
     * Personalised ads need consent to purposes 1, 3 and 4, and consent or legitimate interest
     * for purposes 2, 7, 9 and 10, each with Google's vendor permission of the same kind.
     */
    public static boolean canShowPersonalizedAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both halves must pass. A single missing purpose or vendor bit gives false.
        return hasConsentFor(prefs, 1, 3, 4) && hasConsentOrInterestFor(prefs, 2, 7, 9, 10);
    }

    /**
     * Non-personalised ads need consent to purpose 1, and consent or legitimate interest for
     * purposes 2, 7, 9 and 10.
     */
    public static boolean canShowNonPersonalizedAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the personalised check, this one drops purposes 3 and 4 from the consent-only
        // part.
        return hasConsentFor(prefs, 1) && hasConsentOrInterestFor(prefs, 2, 7, 9, 10);
    }

    /**
     * Ready when Google Play services are available on the device.
     */
    public static boolean isPlatformReady(Context context) {
        // Only the SUCCESS status counts; any other status, including one needing an update, gives
        // false.
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean hasConsentFor(SharedPreferences prefs, int... purposes) {
        for (int purpose : purposes) {
            // The vendor consent bit is checked for every purpose, so without it every call with
            // at least one purpose gives false.
            if (!has(prefs, "IABTCF_PurposeConsents", purpose) || !has(prefs, "IABTCF_VendorConsents", GOOGLE_VENDOR)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasConsentOrInterestFor(SharedPreferences prefs, int... purposes) {
        for (int purpose : purposes) {
            boolean consent = has(prefs, "IABTCF_PurposeConsents", purpose) && has(prefs, "IABTCF_VendorConsents", GOOGLE_VENDOR);
            // Legitimate interest counts only when the vendor's interest bit is also set.
            boolean interest = has(prefs, "IABTCF_PurposeLegitimateInterests", purpose) && has(prefs, "IABTCF_VendorLegitimateInterests", GOOGLE_VENDOR);
            if (!consent && !interest) {
                return false;
            }
        }
        return true;
    }

    public static boolean has(SharedPreferences prefs, String key, int position) {
        String bits = prefs.getString(key, "");
        // Positions are 1-based. With "1011": position 3 reads charAt(2), which is '1', so true.
        // Position 5 is longer than the string, so false. A missing key reads "", so false.
        return bits.length() >= position && bits.charAt(position - 1) == '1';
    }
}
