// Stand-in for Google Mobile Ads' internal zzbkd: a handler of a message from an ad web view, given the view and the message's parameters.
package com.google.android.gms.internal.ads;

import java.util.Map;

public interface zzbkd {
    void zza(Object target, Map params);
}
