/*
 * When the consent information update succeeds, asks ConsentDialogLauncher to show the consent
 * form if required. It hands over a ConsentFormListener that later reads this object's activity
 * and consent information.
 */
package it.lannorio.newsengine;

import unnamed.ConsentDialogLauncher;
import unnamed.ConsentInfo;

public class ConsentInfoListener implements ConsentInfo.UpdateSuccessListener {

    public final LannorioRssReaderActivity activity;
    public final ConsentInfo consentInformation;


    public ConsentInfoListener(LannorioRssReaderActivity activityRef, ConsentInfo ci) {
        activity = activityRef;
        consentInformation = ci;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // User's consent status successfully updated.
        ConsentDialogLauncher.showIfRequired(activity, new ConsentFormListener(this));
    }
}
