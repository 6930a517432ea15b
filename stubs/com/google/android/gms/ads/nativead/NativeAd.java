// Stand-in for Google Mobile Ads' NativeAd: the assets the ad server answers with; the loader that served it sets its listener and response info.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    public final String headline;
    public final String body;
    public final String callToAction;
    public final String advertiser;
    public final MediaContent mediaContent;
    /** What the ad earns when it is shown, or null when it carries no value. */
    public final AdValue value;
    public AdListener adListener;
    public ResponseInfo responseInfo;
    public OnPaidEventListener paidEventListener;
    public boolean impressionRecorded;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /**
     * Public constructor here; the SDK's NativeAd is abstract, and apps get instances only from an
     * AdLoader.
     */
    public NativeAd(String headline, String body, String callToAction, String advertiser, MediaContent mediaContent, AdValue value) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.mediaContent = mediaContent;
        this.value = value;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }
}
