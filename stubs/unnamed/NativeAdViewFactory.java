// Stand-in for a content-recommendation ad network that has no SDK here: its placeholder ads are plain views with a word.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdViewFactory {
    public static boolean personalized;

    public static boolean isAvailable() {
        return true;
    }

    public static void applyPersonalization(Context context, boolean personalized) {
        NativeAdViewFactory.personalized = personalized;
    }

    /** The placeholder ad: an empty text view, filled by refreshPlaceholder. */
    public static Object createPlaceholder(Context context, LinearLayout container, NativeAdsManager.AdEntry entry) {
        TextView view = new TextView(context);
        view.setPadding(24, 24, 24, 24);
        view.setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xFD));
        view.setTextColor(Color.rgb(0x0D, 0x47, 0xA1));
        return view;
    }

    /** Puts the placeholder view into the container, taking it from the one it was in. */
    public static void renderLegacyAd(Context context, LinearLayout container, NativeAdsManager.AdEntry entry) {
        TextView view = (TextView) entry.nativeAd;
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        container.setVisibility(TextView.VISIBLE);
    }

    public static void refreshPlaceholder(Context context, LinearLayout container, NativeAdsManager.AdEntry entry) {
        ((TextView) entry.nativeAd).setText("Sponsored");
    }
}
