// Stand-in for Google Mobile Ads' NativeAdView: holds an ad's asset views; a set ad records its impression once (with its paid event when it carries a value), a click, on it or on its call-to-action view, reports a click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAd nativeAd;
    public View headlineView;
    public View bodyView;
    public MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /** A tap on the call-to-action view counts as a click on the ad; the view takes no focus. */
    public void setCallToActionView(View view) {
        view.setOnClickListener(v -> performClick());
        view.setFocusable(false);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        // Records the impression as soon as the ad is set; the SDK records it when the ad view is
        // shown on screen.
        if (!ad.impressionRecorded) {
            ad.impressionRecorded = true;
            ad.adListener.onAdImpression();
            if (ad.value != null && ad.paidEventListener != null) {
                ad.paidEventListener.onPaidEvent(ad.value);
            }
        }
    }

    @Override
    public boolean performClick() {
        if (nativeAd != null) {
            nativeAd.adListener.onAdClicked();
        }
        return super.performClick();
    }
}
