// Stand-in for the User Messaging Platform's UserMessagingPlatform.loadAndShowConsentFormIfRequired: a plain form with two choices that stores them as IAB TCF v2 keys.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentDialogLauncher {
    /** Google's vendor id in the TCF vendor list. */
    public static final int GOOGLE_VENDOR = 755;

    /**
     * Calls the listener at once when no form is needed, with an error when the form cannot be
     * shown, else once a choice is made.
     */
    public static void showIfRequired(final Activity activity, final ConsentDialog.DismissListener listener) {
        final ConsentInfo info = new ConsentInfo(activity);
        if (info.getConsentStatus() != ConsentInfo.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        if (activity.isFinishing()) {
            listener.onConsentFormDismissed(new ConsentError(ConsentError.INVALID_OPERATION, "The consent form needs a running activity."));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We and our partners use data to show personalised ads. Do you consent?")
                .setCancelable(false)
                .setPositiveButton("Consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(info, '1');
                        listener.onConsentFormDismissed(null);
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(info, '0');
                        listener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }

    /** Every purpose, and Google's vendor, consented ('1') or refused ('0'). */
    public static void store(ConsentInfo info, char choice) {
        String purposes = String.valueOf(choice).repeat(10);
        String vendors = "0".repeat(GOOGLE_VENDOR - 1) + choice;
        // Writes no IABTCF_TCString; the User Messaging Platform also stores the full TCF consent
        // string.
        info.prefs.edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_PurposeLegitimateInterests", purposes)
                .putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_VendorLegitimateInterests", vendors)
                .commit();
    }
}
