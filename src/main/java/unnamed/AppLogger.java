/*
 * Passes each level straight to android.util.Log with the tag and message unchanged. INSTANCE is
 * the one shared object that getInstance returns.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logging, written to android.util.Log.
 */
public class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace is written into the same log entry.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
