/*
 * Records events, properties, exceptions and revenue by writing lines to AppLogger, and reads
 * config strings from the private "remote_config" preferences. The static switches decide which
 * calls to trackEvent get logged. getInstance always returns the ErrorReporter singleton, so every
 * instance method runs on one shared object. configureWithContext applies the stored config and
 * then triggers the registered config listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events, user properties, crash log, exceptions and revenue events. No analytics service is
 * linked, so everything recorded goes to the app log. The remote config is read from the local
 * store "remote_config" (string values), which stands for the fetched config.
 */
public class AnalyticsLogger {
    public static final String TAG = "Analytics";
    public static final String REMOTE_CONFIG = "remote_config";
    /**
     * Set through setAmplitudeEnabled; both isEnabled and isTrackingEnabled return this same flag.
     */
    public static boolean amplitudeEnabled;
    /**
     * When this is on and tracking is on, events not marked important are logged too.
     */
    public static boolean amplitudeAllEvents;

    public static AnalyticsLogger getInstance(Context context) {
        // Returns the ErrorReporter singleton; the context is ignored.
        return ErrorReporter.getInstance(context);
    }

    public static void setAmplitudeEnabled(boolean enabled) {
        amplitudeEnabled = enabled;
    }

    public static void setAmplitudeAllEvents(boolean all) {
        amplitudeAllEvents = all;
    }

    public static boolean isEnabled() {
        return amplitudeEnabled;
    }

    /**
     * Event tracking runs on the Amplitude switch.
     */
    public static boolean isTrackingEnabled() {
        return amplitudeEnabled;
    }

    /**
     * A tracked event is recorded when tracking is on and either it is important or all events
     * are tracked.
     */
    public static void trackEvent(String event, JSONObject props, boolean important) {
        // With enabled true and allEvents false, only important events are logged. With enabled
        // false, no event is logged, important or not.
        if (amplitudeEnabled && (important || amplitudeAllEvents)) {
            AppLogger.info(TAG, "track " + event + " " + props);
        }
    }

    public static void setProperty(String name, String value) {
        AppLogger.info(TAG, "property " + name + "=" + value);
    }

    public void setUserProperty(Context context, String name, String value) {
        AppLogger.info(TAG, "user property " + name + "=" + value);
    }

    public static void logEvent(String event) {
        AppLogger.info(TAG, "event " + event);
    }

    public static void logEvent(Context context, String event, JSONObject params) {
        AppLogger.info(TAG, "event " + event + " " + params);
    }

    public void logEvent(Context context, String event, Bundle params) {
        AppLogger.info(TAG, "event " + event + " " + params);
    }

    /**
     * A line for the crash log.
     */
    public static void log(String message) {
        AppLogger.info(TAG, "crash log: " + message);
    }

    public static void recordException(Throwable t) {
        AppLogger.error(TAG, "recorded exception", t);
    }

    public static void logPaidEvent(NativeAd ad, String adUnitId, AdValue value) {
        AppLogger.info(TAG, "paid_ad_impression " + adUnitId + " " + value.getValueMicros() + " "
                + value.getCurrencyCode() + " precision " + value.getPrecisionType());
    }

    /**
     * The revenue event, in currency units.
     */
    public static void logPaidEventWithContext(Activity activity, NativeAd ad, String adUnitId, AdValue value) {
        JSONObject params = new JSONObject();
        try {
            // The value is converted from micros to currency units: 1,500,000 micros gives 1.5.
            params.put("ad_unit_id", adUnitId).put("value", value.getValueMicros() / 1000000.0)
                    .put("currency", value.getCurrencyCode()).put("precision", value.getPrecisionType());
        } catch (JSONException e) {
            // On failure the event is still logged, carrying the params put before the exception.
            recordException(e);
        }
        logEvent(activity, "ad_revenue", params);
    }

    /**
     * The remote-config string for key, or null when the key is missing; SERVERS_ARRAY answers
     * "" (no value) when missing.
     */
    public static String getRemoteConfigString(Context context, String key) {
        String value = context.getSharedPreferences(REMOTE_CONFIG, Context.MODE_PRIVATE).getString(key, null);
        // Only the key SERVERS_ARRAY maps a missing value to "", so that key never yields null.
        return value == null && "SERVERS_ARRAY".equals(key) ? "" : value;
    }

    public void initWithContext(Context context) {
        AppLogger.debug(TAG, "reporting set up");
    }

    public void initWithApplication(Application application) {
        AppLogger.debug(TAG, "reporting set up for " + application.getPackageName());
    }

    public void configureWithApplication(Application application) {
        AppLogger.debug(TAG, "analytics set up for " + application.getPackageName());
    }

    /**
     * Applies the remote config and tells the config listener.
     */
    public void configureWithContext(Context context) {
        // The config is loaded before the listener is told, so the launcher's loadFeed already
        // reads the new servers.
        RemoteConfigManager.getInstance().loadRemoteConfig(context);
        RemoteConfigManager.getInstance().notifyConfigReceived(System.currentTimeMillis());
    }
}
