/*
 * Turns a personalisation mode into AdMob request builders; only the npa extra depends on the
 * mode.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds ad requests for its personalisation mode.
 */
public class AdRequestFactory extends AdRequestConfig {

    public AdRequestFactory(int personalizationMode) {
        this.personalizationMode = personalizationMode;
    }

    /**
     * plain tells a request without content targeting from one the caller adds neighbouring URLs
     * to; both start the same. Non-personalised requests carry the extra npa=1.
     */
    public AdRequest.Builder createRequestBuilder(boolean plain) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Every mode other than 2, including 0, gets npa=1. Mode 2 builds a bare request; mode 1
        // adds one extras bundle.
        if (personalizationMode != 2) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(extras);
        }
        return builder;
    }
}
