// Stand-in for Google Mobile Ads' internal zzgwp: a marker type.
package com.google.android.gms.internal.ads;

public interface zzgwp {
}
