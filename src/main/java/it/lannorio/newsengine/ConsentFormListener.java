/*
 * Handles the dismissal of the consent form that ConsentInfoListener launches. Any form error is
 * only logged. It then reads the shared consent information through that listener to set the
 * activity's ads-disabled flag. If ads may be requested, it initializes ads and loads either
 * personalized or non-personalized ones depending on DeviceChecks.
 */
package it.lannorio.newsengine;

import androidx.annotation.Nullable;

import unnamed.AppLogger;
import unnamed.ConsentError;
import unnamed.ConsentDialog;
import unnamed.DeviceChecks;

public class ConsentFormListener implements ConsentDialog.DismissListener {
    /**
     * Gives access to both the activity and the consent information used throughout the dismissal
     * handling.
     */
    public final ConsentInfoListener consentInfoListener;

    public ConsentFormListener(ConsentInfoListener listener) {
        this.consentInfoListener = listener;
    }

    @Override
    public void onConsentFormDismissed(@Nullable ConsentError consentFormError) {
        // Consent has been gathered.
        if (consentFormError != null) {
            // A form error is only logged; ad setup below still runs using whatever consent state
            // is current.
            AppLogger.info("LannoRioReader",
                    String.format("%s: %s",
                            consentFormError.getCode(),
                            consentFormError.getMessage()));
        }

        // The disabled flag is the inverse of canRequestAds and is set before any ad is
        // initialized or loaded.
        LannorioRssReaderActivity.setAdsDisabled(consentInfoListener.activity, !consentInfoListener.consentInformation.canRequestAds());
        AppLogger.verbose("Consent ", "status: " + consentInfoListener.consentInformation.getConsentStatus());

        AppLogger.verbose("Consent ", "can request ads: " + consentInfoListener.consentInformation.canRequestAds());

        AppLogger.verbose("ConsentM"," non pers ads: " + DeviceChecks.canShowNonPersonalizedAds(consentInfoListener.activity));
        AppLogger.verbose("ConsentM"," Pers ads: " + DeviceChecks.canShowPersonalizedAds(consentInfoListener.activity));

        if (consentInfoListener.consentInformation.canRequestAds()) {
            // Initialization comes before either load call. The personalized check decides which
            // of the two loads runs, and exactly one of them runs.
            LannorioRssReaderActivity.initializeAds(consentInfoListener.activity);
            if (DeviceChecks.canShowPersonalizedAds(consentInfoListener.activity)) {
                LannorioRssReaderActivity.loadPersonalizedAds(consentInfoListener.activity);
            } else {
                LannorioRssReaderActivity.loadNonPersonalizedAds(consentInfoListener.activity);
            }
        }
    }
}
