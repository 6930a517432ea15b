// Stand-in for the Huawei ads kit's logger: formats the message and writes it to the Android log.
package com.huawei.openalliance.ad.ppskit;

import android.util.Log;

/** a: debug, b: info, c: warning; the message is a String.format pattern. */
public class mc {
    public static void a(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void b(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void c(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
