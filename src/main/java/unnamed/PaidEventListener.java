/*
 * Forwards each paid event of one native ad to two AnalyticsLogger calls with the ad unit ID from
 * the listener that created it. The second call also receives that listener's activity.
 */
package unnamed;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;

public class PaidEventListener implements OnPaidEventListener {
    public final AdLoadedListener listener;
    public final NativeAd nativeAd;

    public PaidEventListener(AdLoadedListener listener, NativeAd nativeAd) {
        this.listener = listener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        AnalyticsLogger.logPaidEvent(this.nativeAd, this.listener.adUnitId, adValue);
        AnalyticsLogger.logPaidEventWithContext(this.listener.activity, this.nativeAd, this.listener.adUnitId, adValue);
    }
}
