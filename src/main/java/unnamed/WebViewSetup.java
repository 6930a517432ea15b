/*
 * Handler that casts its target to zzcgv and passes it, with its context, to zzt.zzj().zza. The
 * params map is ignored.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbkd;
import com.google.android.gms.internal.ads.zzcgv;

import java.util.Map;

public final class WebViewSetup implements zzbkd {
    @Override
    public final void zza(Object target, Map params) {
        zzcgv webView = (zzcgv)target;
        zzt.zzj().zza(webView, webView.getContext());
    }
}
