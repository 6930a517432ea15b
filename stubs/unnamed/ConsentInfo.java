// Stand-in for the User Messaging Platform's ConsentInformation: the consent state is the IAB TCF v2 keys the consent form keeps in the default preferences.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

public class ConsentInfo {
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;
    public final SharedPreferences prefs;

    public interface UpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public ConsentInfo(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Answers on the main thread, as the update comes back from the network.
     */
    public void requestConsentInfoUpdate(Activity activity, final UpdateSuccessListener listener) {
        // Always succeeds without a network request; ConsentInformation can instead call a failure
        // listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdateSuccess();
            }
        });
    }

    /**
     * Not required where GDPR does not apply (IABTCF_gdprApplies 0); obtained once the form
     * stored a choice.
     */
    public int getConsentStatus() {
        if (prefs.getInt("IABTCF_gdprApplies", 1) == 0) {
            return NOT_REQUIRED;
        }
        return prefs.contains("IABTCF_PurposeConsents") ? OBTAINED : REQUIRED;
    }

    // Ads may be requested when consent is not required, or obtained with consent to purpose 1 (storage), which every ad request needs under TCF; refusing leaves them off.
    public boolean canRequestAds() {
        int status = getConsentStatus();
        // ConsentInformation allows ads whenever consent is obtained or not required; this also
        // demands purpose 1.
        return status == NOT_REQUIRED || (status == OBTAINED && prefs.getString("IABTCF_PurposeConsents", "").startsWith("1"));
    }
}
