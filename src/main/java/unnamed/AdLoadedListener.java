/*
 * Receives each native ad the AdLoader delivers. It attaches a PaidEventListener so that paid
 * events carry this listener's ad unit ID and activity, then hands the ad to NativeAdsManager,
 * which fills a waiting position with it or stocks it.
 */
package unnamed;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

import it.lannorio.newsengine.LannorioRssReaderActivity;

public class AdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdsManager manager;
    public final String adUnitId;
    public final LannorioRssReaderActivity activity;

    public AdLoadedListener(NativeAdsManager manager, String adUnitId, LannorioRssReaderActivity activity) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        nativeAd.setOnPaidEventListener(new PaidEventListener(this, nativeAd));
        this.manager.onNativeAdLoaded(this.activity, nativeAd);
        // Response info can be null, so the debug line with the response ID and mediation adapter
        // is written only when it exists.
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        if (responseInfo != null) {
            AppLogger.debug("NativeAds", "Admob onNativeAdLoaded " + responseInfo.getResponseId() + " " + responseInfo.getMediationAdapterClassName());
        }
    }
}
