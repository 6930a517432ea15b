// Stand-in for Google Mobile Ads' internal zzgws: a marker type.
package com.google.android.gms.internal.ads;

public interface zzgws {
}
