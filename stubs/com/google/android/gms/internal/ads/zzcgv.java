// Stand-in for Google Mobile Ads' internal zzcgv: the web view an ad runs in.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.webkit.WebView;

public class zzcgv extends WebView {
    public zzcgv(Context context) {
        super(context);
    }
}
