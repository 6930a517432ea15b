// Stand-in for an ads-internal splitter: the parent a split strategy splits for; no member is called.
package com.google.android.gms.internal.ads;

public class zzful {
}
