// Stand-in for an ads-internal type that ListFieldSchema's constructors take and never use.
package com.google.android.gms.internal.ads;

public final class zzgxj {
}
