/*
 * Application class that prepares process-wide state at startup. It sets up multidex, dark mode
 * and theme, the error reporter, early ad initialization when GDPR is stored as not applying,
 * remote-config pieces, the URL blacklist, the app font, and install attribution. For attribution,
 * a referrer already saved in default preferences is parsed on every start. Otherwise it is
 * fetched once in the background through InstallReferrerClient, and InstallReferrerListener saves
 * it and calls back into recordUtmParams.
 */
package it.lannorio.newsengine;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.RemoteConfigManager;
import unnamed.AppUtils;
import unnamed.AppLogger;
import unnamed.ErrorReporter;

public class CrashWrapperApp extends Application {

    @Override
    public void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }


    /**
     * Reads the "urls_blacklist" config value and hands the raw string to RemoteConfigManager; it
     * runs once from onCreate.
     */
    public void loadUrlBlacklist() {
        AppLogger.debug("RemoteConfig Blist", "check and load blist");
        String urls_blacklist = AppUtils.getConfigValue(this,"urls_blacklist");
        AppLogger.verbose("RemoteConfig Blist", "check and load blist " + urls_blacklist);
        RemoteConfigManager.getInstance().loadBlacklist(this, urls_blacklist);
    }

    /**
     * startConnection returns before the result is known. InstallReferrerListener receives it,
     * stores it in these preferences and closes the client.
     */
    public final void fetchInstallReferrer(SharedPreferences preferences) {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        InstallReferrerListener listener = new InstallReferrerListener(this, referrerClient, preferences);
        // ottengo referrer
        referrerClient.startConnection(listener);
    }

    public void recordUtmParams(String referrer) {
        // The stored referrer is a bare query string, so a dummy URL is prefixed to let Uri split
        // it. For example, "utm_source=news&utm_medium=cpc" sets PNREF_UTM_SOURCE to "news" and
        // PNREF_UTM_MEDIUM to "cpc".
        String encodedUri = "https://fake.com/?" + referrer;
        Uri uri = Uri.parse(encodedUri);
        // for utm
        Set<String> params = uri.getQueryParameterNames();
        // Each distinct parameter name is visited once, and getQueryParameter returns the first
        // value for a repeated name. Names other than the four below are ignored.
        for(String p:params) {
            // UTM
            switch (p) {
                case "utm_campaign":
                    ErrorReporter.getInstance(this).setUserProperty(this, "PNREF_UTM_CAMPAIGN", uri.getQueryParameter(p));
                    break;
                case "utm_source":
                    ErrorReporter.getInstance(this).setUserProperty(this, "PNREF_UTM_SOURCE", uri.getQueryParameter(p));
                    break;
                case "utm_medium":
                    ErrorReporter.getInstance(this).setUserProperty(this, "PNREF_UTM_MEDIUM", uri.getQueryParameter(p));
                    break;
                case "campaign_id":
                    ErrorReporter.getInstance(this).setUserProperty(this, "PNREF_UTM_CAMPAIGN_ID", uri.getQueryParameter(p));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final Context context = getApplicationContext();

        RemoteConfigManager rcm = RemoteConfigManager.getInstance();
        // Dark mode is updated before the theme is applied further down.
        rcm.updateDarkMode(context);

        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // loading AsyncTask early; a failure is ignored
        }

        // The reporter is initialized here but configured only after the remote-config setup
        // below, keeping its init and configure steps in that order.
        ErrorReporter.getInstance(this).initWithContext(context);
        ErrorReporter.getInstance(this).initWithApplication(this);

        rcm.applyTheme(this, null);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // -1 stands for a missing key. Only a stored value of exactly 0 initializes ads here;
        // otherwise other paths such as ConsentFormListener are left to do it.
        if (sharedPref.getInt("IABTCF_gdprApplies", -1) == 0) {
            LannorioRssReaderActivity.initializeAds(this);
        }

        rcm.initPrettyTime();
        rcm.loadFallbackServers(context);
        rcm.initRealm(context);
        ErrorReporter.getInstance(this).configureWithApplication(this);
        ErrorReporter.getInstance(this).configureWithContext(context);

        loadUrlBlacklist();

        // Get the font preference
        String fontText = sharedPref.getString("fontText", "L");

        // The default "L" and any value other than "D" or "B" select the regular font. "B" selects
        // bold, and "D" skips the Calligraphy setup completely.
        if (!"D".equals(fontText)) {
            // Set the typeface according to font preference
            CalligraphyConfig.Builder builder = new CalligraphyConfig.Builder();
            if ("B".equals(fontText)) {
                builder.setDefaultFontPath("fonts/NotoSansUI-Bold.ttf");
            } else {
                builder.setDefaultFontPath("fonts/NotoSansUI-Regular.ttf");
            }
            // Attach the typeface utility
            ViewPump.init(ViewPump
                    .builder()
                    .addInterceptor(new CalligraphyInterceptor(builder.setFontAttrId(R.attr.fontPath).build()))
                    .build()
            );
        }

        // Referrer parsing for utm and install time
        if(sharedPref.contains("install_referrer")) {
            // The key exists here, so no new fetch is started even when the stored value is empty.
            // An empty referrer records no UTM properties and no install time.
            final String referrer = sharedPref.getString("install_referrer", "");
            if (!referrer.isEmpty()) {
                recordUtmParams(referrer);
                // The time was stored in seconds by InstallReferrerListener; 0 is used if it was
                // never written.
                long installTime = sharedPref.getLong("install_time", 0L);
                ErrorReporter.getInstance(this).setUserProperty(this, "PNREF_INSTALL_TIME", Long.toString(installTime));
            }
        } else {
            // Runs the connection setup off the main thread. Because the listener saves
            // "install_referrer" on success, later starts take the branch above instead.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> fetchInstallReferrer(sharedPref));
        }

    }
}
