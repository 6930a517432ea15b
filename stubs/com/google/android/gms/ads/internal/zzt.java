// Stand-in for Google Mobile Ads' internal zzt: the holder of the SDK's services; zzj() is the one that sets up ad web views.
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzcgv;

public final class zzt {
    private static final WebViewService webViews = new WebViewService();

    public static WebViewService zzj() {
        return webViews;
    }

    /** Sets up an ad web view: JavaScript on, and the default user agent of the context it runs in. */
    public static final class WebViewService {
        public void zza(zzcgv webView, Context context) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUserAgentString(WebSettings.getDefaultUserAgent(context));
        }
    }
}
