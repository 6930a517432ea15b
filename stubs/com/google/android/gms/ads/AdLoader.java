// Stand-in for Google Mobile Ads' AdLoader: a load is answered on the main thread with the next ad queued in MobileAds, else with a no-fill error.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    public final String adUnitId;
    public final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    public final AdListener adListener;
    public final NativeAdOptions options;
    public static int responses;

    AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
        options = builder.options;
    }

    public void loadAd(final AdRequest request) {
        MobileAds.requests.add(request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAd ad = MobileAds.servedAds.poll();
                if (ad == null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
                    return;
                }
                ad.adListener = adListener;
                // Each served ad gets a counted response id and the AdMob adapter name. The real
                // SDK takes both from the ad server's response.
                ad.responseInfo = new ResponseInfo("response-" + (++responses), "com.google.ads.mediation.admob.AdMobAdapter");
                nativeAdListener.onNativeAdLoaded(ad);
            }
        });
    }

    public static class Builder {
        public final Context context;
        public final String adUnitId;
        public NativeAd.OnNativeAdLoadedListener nativeAdListener;
        public AdListener adListener = new AdListener() { };
        public NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
