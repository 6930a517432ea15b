// Stand-in for an ads-internal char matcher: tells whether a character is one it matches.
package com.google.android.gms.internal.ads;

public abstract class zzftk {
    public abstract boolean matches(char c);
}
