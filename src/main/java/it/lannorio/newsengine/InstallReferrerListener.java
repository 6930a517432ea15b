/*
 * Receives the result of the install-referrer connection started by
 * CrashWrapperApp.fetchInstallReferrer. On an OK response it reads the referrer string and install
 * start time. It persists both to the shared preferences, forwards the referrer to
 * recordUtmParams, and sets the PN_INSTALL_TIME user property. Any other response is only logged.
 * The connection is closed in every case.
 */
package it.lannorio.newsengine;

import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import unnamed.AppLogger;
import unnamed.ErrorReporter;

public class InstallReferrerListener implements InstallReferrerStateListener {
    public final CrashWrapperApp app;
    public final InstallReferrerClient client;
    public final SharedPreferences preferences;

    public InstallReferrerListener(CrashWrapperApp app, InstallReferrerClient client, SharedPreferences sharedPreferences) {
        this.app = app;
        this.client = client;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    ReferrerDetails details = client.getInstallReferrer();
                    String referrer = details.getInstallReferrer();
                    // Saving "install_referrer" is what makes later app starts skip the fetch. The
                    // timestamp is in seconds, and apply writes in the background.
                    preferences.edit().putString("install_referrer", referrer).putLong("install_time", details.getInstallBeginTimestampSeconds()).apply();
                    app.recordUtmParams(referrer);
                    ErrorReporter.getInstance(app).setUserProperty(app, "PN_INSTALL_TIME", Long.toString(details.getInstallBeginTimestampSeconds()));
                    AppLogger.debug("ReferrerUtil", "Got time " + details.getInstallBeginTimestampSeconds() + " referrer " + referrer);
                } catch (Exception e) {
                    // If reading the details throws, nothing has been stored yet, so the next app
                    // start fetches again.
                    AppLogger.error("ReferrerUtil", "Failed to fetch referrer", e);
                }
                break;
            // Any non-OK code writes no preference, so the fetch is repeated on the next start.
            default:
                AppLogger.debug("ReferrerUtil", "Failed to setup install referrer client");
        }
        // Runs after both branches, so the client is released whether or not the referrer was
        // read.
        client.endConnection();
    }

    /**
     * A disconnect is ignored, with no reconnect attempt.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
