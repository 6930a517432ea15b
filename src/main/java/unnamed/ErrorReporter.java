/*
 * Gives the AnalyticsLogger behaviour a single shared instance.
 */
package unnamed;

import android.content.Context;

/**
 * Crash and error reporting: the same implementation as AnalyticsLogger under another name.
 */
public class ErrorReporter extends AnalyticsLogger {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    /**
     * Always the same instance; the context is ignored.
     */
    public static ErrorReporter getInstance(Context context) {
        return INSTANCE;
    }
}
