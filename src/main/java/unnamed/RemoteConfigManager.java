/*
 * Keeps app-wide settings in one shared instance: server list, stats and push URLs, ad quotas and
 * ad id lists, theme, a downloaded blacklist and readiness flags for SDK setup. loadRemoteConfig
 * pulls values through AnalyticsLogger.getRemoteConfigString, applies the bundled ads config
 * before any remote one, and persists results to default SharedPreferences. The init methods
 * submit work to one cached thread pool, keep the Future and raise a ready flag when the work
 * finishes, and the wait methods block on that Future, so each init must be called before its
 * wait. Daily ad counters live in SharedPreferences and are reseeded from the parsed counts
 * whenever the day of year changes, with -100 treated as exempt from the count. HTTP clients are
 * cached per timeout and share a single disk cache.
 */
package unnamed;

import it.lannorio.newsengine.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class RemoteConfigManager {
    /**
     * Created eagerly; getInstance returns this object, and the canShow methods read counters
     * through it rather than through the receiver.
     */
    public static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    /**
     * Text of the last ads config that parsed at the top level; it is set only at the end of a
     * successful parseAdsConfig, so hasConfigJson stays false until one succeeds.
     */
    public String configJson;

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public String lastValue;
    /**
     * Replaced by the "configName" key on each parse, and set back to "undef" when that key is
     * missing.
     */
    public String configName = "undef";

    /**
     * The NP lists are filled by parseAdsConfig and, when their NP keys are missing, point at the
     * very same list object as the matching non-NP list.
     */
    public ArrayList<Integer> npNativeIds;
    public ArrayList<Integer> npTaboolaIds;
    public ArrayList<Integer> interstitialIds;
    public ArrayList<Integer> taboolaIds;
    public ArrayList<Integer> npInterstitialIds;
    public ArrayList<Integer> nativeIds;

    /**
     * Written by updateDarkMode and read by applyTheme to choose the dark or light style.
     */
    public boolean darkMode;
    public String pushUrl = null;
    public String extraConfig;
    /**
     * Filled by loadFallbackServers, then replaced by a non-empty SERVERS_ARRAY from remote
     * config.
     */
    public String [] servers = null;
    public String statsUrl = null;
    public String baseUrl;
    /**
     * Built once on the first client creation and shared by every client in clientsByTimeout.
     */
    public Cache httpCache;

    public int npNatives;
    public boolean picassoReady = false;
    /**
     * consumeBannerToken only decrements this, so from the starting value of 2 it grants two
     * banners unless the public field is reset elsewhere.
     */
    public int bannerTokens = 2;
    public boolean realmReady;

    public boolean hasConfigJson() {
        return configJson != null;
    }

    public Future initRealmTask;
    public String defaultAdsConfig;

    public boolean isPlatformReady(Context context) {
        return DeviceChecks.isPlatformReady(context);
    }

    /**
     * An inner class, so run can store the loaded lines on the enclosing manager; loadBlacklist
     * submits it to the executor.
     */
    public class BlacklistLoader implements Runnable {
        public Context context;
        public String url;

        public BlacklistLoader(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void run() {
            // The downloaded list is kept on disk as "blist" in the app files directory and reused
            // across runs.
            File blacklistFile = new File(context.getFilesDir(), "blist");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

            try {
                // The network is used only when the file is missing or the persisted URL differs
                // from this one; with the file present and the same URL, run goes straight to
                // reading the file.
                if (!blacklistFile.exists() || !prefs.getString("LastBlackListUrl","").equals(url) ) {
                    AppLogger.warn("LANNORIO", "BLIST Fetching blacklist: " + url);

                    Request request = new Request.Builder().url(url).build();
                    // Uses the 5000 ms client from getHttpClient, with the call routed through
                    // FirebasePerfOkHttpClient.
                    Response response = FirebasePerfOkHttpClient.execute(RemoteConfigManager.getInstance()
                            .getHttpClient(context.getApplicationContext()).newCall(request));
                    ResponseBody body = response.body();
                    // The URL is recorded only after a successful body was written, so a null body
                    // or an error status leaves the earlier file and leads to another fetch on the
                    // next run.
                    if (body != null && response.isSuccessful()) {
                        // Writes the whole body into the file, and the finally block closes both
                        // the file sink and the body even when writeAll throws.
                        BufferedSink sink = Okio.buffer(Okio.sink(blacklistFile));
                        try {
                            sink.writeAll(body.source());
                        } finally {
                            sink.close();
                            body.close();
                        }

                        // now just update the record
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("LastBlackListUrl", url);
                        // commit writes synchronously, which does not hold up the UI because this
                        // runs on an executor thread.
                        edit.commit();
                    } else if (body != null) {
                        body.close();
                    }
                }
            } catch (IOException e) {
                // A failed fetch is only printed; control still falls through to read whatever
                // file is already on disk.
                e.printStackTrace();
            }
            AppLogger.warn("LANNORIO", "BLIST Loading blacklist " +
                    prefs.getString("LastBlackListUrl","Not downloaded yet"));

            try {
                // Runs after both a fetch and a skipped fetch; if no file was ever written,
                // FileNotFoundException is printed and the current blacklist is left as it was.
                BufferedReader reader = new BufferedReader(new FileReader(blacklistFile));
                // One raw string per line, with no trimming or filtering of blank lines.
                ArrayList bldata = new ArrayList();
                String line;

                while ((line = reader.readLine()) != null) bldata.add(line);

                // An empty file does not replace the current blacklist with an empty list.
                if (bldata.size() > 0 ) setBlacklist(RemoteConfigManager.this, bldata);

                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In-memory guard used by loadBlacklist; it is separate from the "LastBlackListUrl" preference
     * that BlacklistLoader checks.
     */
    public String lastBlacklistUrl;
    public ArrayList getBlacklist() {
        return blacklist;
    }

    /**
     * Null until a BlacklistLoader reads a non-empty file; it is assigned from an executor thread.
     */
    public ArrayList blacklist;
    public boolean mobileAdsReady;
    public String mrFeedsDefault = null;
    public String imagePosDefault = null;
    public boolean inited;
    public PrettyTime prettyTime;
    public boolean applovinReady;
    public boolean audienceReady;
    public Boolean showNewButton = null;
    public int errorCount = 0;
    /**
     * Zero until the first recordLatency call, and any value of zero or below counts as no record
     * yet.
     */
    public long fastestLatency;
    public String fastestHost = null;
    /**
     * Cached pool shared by every init task and blacklist load, so threads are created as needed
     * and reused.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public ConfigListener configListener;
    public Boolean mostRecentDefault = null;
    /**
     * Maps a boxed Long timeout in milliseconds to the OkHttpClient built for it.
     */
    public HashMap clientsByTimeout;
    public boolean bannerFlag = false;
    public Future initPrettyTimeTask = null;
    public Future initMobileAdsTask = null;
    public int interstitialTokens = 2;
    /**
     * The per-type counts come from parseAdsConfig; -100 exempts a type from the daily counters,
     * and the other counts seed the counters each day.
     */
    public int interstitials;
    public int taboolas;
    public int banners;
    public int natives;
    public int npTaboolas;
    public int npInterstitials;
    public int npBanners;

    public Future initApplovinTask;
    public Future initAudienceNetworkTask;

    /**
     * The order matters: servers, URLs, then ads config, Amplitude flags and the three display
     * defaults, with the last three written to preferences at the end.
     */
    public void loadRemoteConfig(Context context) {
        String val;
        String serversJsonVal = AnalyticsLogger.getRemoteConfigString(context, "SERVERS_ARRAY");
        // An empty value keeps the servers set earlier, for example by loadFallbackServers.
        if (!"".equals(serversJsonVal)) {
            AppLogger.debug("RemoteConfigSRVRS_ARRAY", "Get String: " + serversJsonVal);

            String [] servers;
            try {
                JSONArray serversJson = new JSONArray(serversJsonVal);
                // An empty array is ignored, so the existing server list stays. For example
                // ["a","b"] becomes a two-element array that replaces it.
                if (serversJson.length() > 0 ) {
                    servers = new String[serversJson.length()];
                    for (int i = 0; i < serversJson.length(); i++) {
                        String server = serversJson.getString(i);
                        servers[i] = server;
                    }
                    setServers(servers);
                    // String.join needs API level 26, so the joined log line is only written on
                    // those releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppLogger.debug("RemoteConfigSRVRS_ARRAY", "Got new servers array: " + String.join(" ", servers));
                    }
                }
            } catch (JSONException e) {
                AppLogger.debug("RemoteConfigSRVRS_ARRAY", "JSON Error " + e.getMessage());
                e.printStackTrace();
            }

        } else {
            AppLogger.debug("RemoteConfigSRVRS_ARRAY", "Got Default value");
        }

        val = AnalyticsLogger.getRemoteConfigString(context, "STATS_URL");
        // An empty value clears statsUrl to null instead of keeping an older URL.
        if (!"".equals(val)) {
            setStatsUrl(val);
        } else setStatsUrl(null);

        val = AnalyticsLogger.getRemoteConfigString(context, "PUSH_URL");
        if (!"".equals(val)) {
            setPushUrl(val);
        } else setPushUrl(null);

        val = AnalyticsLogger.getRemoteConfigString(context, "AdsConfig");
        // The bundled default is applied first, so its values stay when the remote value is empty
        // or not valid JSON. A remote object that parses rewrites every field, and keys it lacks
        // take the fallback values of parseAdsConfig, not the default's.
        parseAdsConfig(context, getDefaultAdsConfig(context));

        if (val != null && !val.isEmpty()) {
            final boolean parseSuccess = parseAdsConfig(context, val);

            if (parseSuccess) {
                // Only JSON that parsed is saved, so reloadAdsConfig later reads a config that was
                // accepted once.
                saveAdsConfig(context, val);
            }
        }

        val = AnalyticsLogger.getRemoteConfigString(context, "Amplitude");
        AppLogger.debug("AMPL", "Amplitude config: "+val);

        // Enabled for "true" or "enabled" in any case, or any value starting with capital P. For
        // example "Partial" enables it, while "partial" and "false" do not.
        if ((val != null && !val.isEmpty()) &&
                ( (val.equalsIgnoreCase("True") || val.equalsIgnoreCase("Enabled") || val.startsWith("P")))) {
            AnalyticsLogger.setAmplitudeEnabled(true);
        } else AnalyticsLogger.setAmplitudeEnabled(false);

        val = AnalyticsLogger.getRemoteConfigString(context, "AmplitudeAllEvents");
        AppLogger.debug("AMPL", "Amplitude all events config: "+val);

        if (val != null && !val.isEmpty() && ( (val.equalsIgnoreCase("True") || val.equalsIgnoreCase("Enabled") || val.startsWith("P")))) {
            AnalyticsLogger.setAmplitudeAllEvents(true);
        } else AnalyticsLogger.setAmplitudeAllEvents(false);

        val = AnalyticsLogger.getRemoteConfigString(context, "MostRecentRCDefault");
        // Only "Y" or "N" in any case override the resource default; null or anything else, such
        // as "yes", uses R.bool.enableMRByDefault.
        if (val == null ) mostRecentDefault = context.getResources().getBoolean(R.bool.enableMRByDefault);
        else
        if (val.equalsIgnoreCase("Y")) mostRecentDefault = Boolean.TRUE;
        else if (val.equalsIgnoreCase("N")) mostRecentDefault = Boolean.FALSE;
        else mostRecentDefault = context.getResources().getBoolean(R.bool.enableMRByDefault);

        val = AnalyticsLogger.getRemoteConfigString(context, "MRFeedsDefault");
        // Only null falls back to the resource; an empty string is kept as the value.
        if (val == null) mrFeedsDefault = context.getResources().getString(R.string.MRFeedsDefault);
        else mrFeedsDefault = val;

        val = AnalyticsLogger.getRemoteConfigString(context, "ImagePosDefault");
        if (val == null) imagePosDefault = context.getResources().getString(R.string.defaultImagePosition);
        else imagePosDefault = val;

        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        // Every branch above assigns mostRecentDefault, so unboxing it here does not meet null;
        // commit writes the three values synchronously.
        localPrefs.edit().
                putBoolean("MostRecentFromRemoteConfig", mostRecentDefault).
                putString("MRFeedsDefaultFromRemoteConfig",mrFeedsDefault).
                putString("ImagePosDefaultFromRemoteConfig", imagePosDefault).
                commit();
    }

    /**
     * When the helper is disabled, ready is set at once so waitApplovinInit returns without
     * touching the task. Otherwise the flag is lowered before submitting so waiters see the work
     * as pending.
     */
    public void initApplovin(final Context context) {
        if (ApplovinHelper.isEnabled()) {
            applovinReady = false;
            initApplovinTask =
                    getExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            Thread.currentThread().setName("initApplovin");
                            ApplovinHelper.initialize(context);
                            // Set only after initialize returns; if it throws, the flag stays
                            // false and waitApplovinInit ends through ExecutionException.
                            applovinReady = true;
                        }
                    });
        } else  applovinReady = true;
    }

    /**
     * With async false, initialization runs on the caller's thread and no Future is stored.
     */
    public void initAudienceNetwork(final Context context, boolean async) {
        if (AudienceNetworkHelper.isEnabled(context)) {
            audienceReady = false;
            if (async) {
                initAudienceNetworkTask =
                getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("initAudienceNetwork");
                        AudienceNetworkHelper.initialize(context);
                        audienceReady = true;
                    }
                });
            } else {
                AudienceNetworkHelper.initialize(context);
                audienceReady = true;
            }
        } else audienceReady = true;
    }

    public void initMobileAds(final Context context) {
        AppLogger.debug("MobileAds", "initMobileAds");
        // Only the first call submits a task; later calls do nothing, even if that task failed.
        if (initMobileAdsTask == null) {
            initMobileAdsTask =
                getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("initMobileAds");
                    MobileAds.initialize(context);
                    // The SDK is started first, then set to zero volume and muted before the ready
                    // flag is raised.
                    MobileAds.setAppVolume(0.0f);
                    MobileAds.setAppMuted(true);
                    AppLogger.info("MobileAds", "Initialized muted");
                    mobileAdsReady = true;
                }
            });
        }
    }

    /**
     * Each call submits a new task and replaces the stored Future, and getPrettyTime waits on the
     * latest one.
     */
    public void initPrettyTime() {
        initPrettyTimeTask =
                getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("initPrettyTime");
                        prettyTime = new PrettyTime();
                    }
                });
    }

    /**
     * There is no guard against repeat calls, and each one submits another Realm.init.
     */
    public void initRealm(final Context context) {
        initRealmTask = getExecutor().submit(
            new Runnable() {
                @Override
                public void run() {
                    io.realm.Realm.init(context);
                    realmReady = true;
                }
            }
        );
    }

    /**
     * A missing array resource, an empty array or an empty first entry all fall back to a
     * one-element list holding baseUrl.
     */
    public void loadFallbackServers(Context context) {

        baseUrl=context.getString(R.string.burl);

        try {
            servers = context.getResources().getStringArray(R.array.fallbackServers);
        } catch (Exception e) {
            servers = null;
        }

        if (servers == null || servers.length < 1 || servers[0].isEmpty()) servers = new String[]{baseUrl};
    }

    /**
     * Ignores null or empty URLs and repeats of the URL already requested this session. For
     * example, two calls with the same URL start one loader.
     */
    public void loadBlacklist(Context context, String url) {

        if (url != null && !url.isEmpty() ) {
            if (lastBlacklistUrl == null || !lastBlacklistUrl.equals(url)) {
                lastBlacklistUrl = url;
                getExecutor().submit(new BlacklistLoader(context, url));
            }
        }
    }

    /**
     * Themes other than A, L and D leave darkMode at its previous value.
     */
    public void updateDarkMode(Context context) {
        // color theme setting: A = automatic, L = light, D = dark

        int currentUiMode;

        if (!isDarkModeEnabled(context)) {
            darkMode = false;
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String colorTheme = prefs.getString(
                "appColorTheme",
                context.getString(R.string.pref_app_color_theme_default_value)
        );
        // automatic follows the system night mode
        if ("A".equals(colorTheme)) {
            // Masks uiMode down to its night bits, and "A" then becomes "D" only when the system
            // reports night mode.
            currentUiMode = context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;
            colorTheme = (currentUiMode == Configuration.UI_MODE_NIGHT_YES ? "D" : "L"); // dark : Light
        }
        if ("L".equals(colorTheme)) darkMode = false;
        else if ("D".equals(colorTheme)) darkMode = true;
    }

    public void notifyConfigReceived(long now) {
        // Without a listener the event is only logged, so setConfigListener must be called first
        // for it to be delivered.
        if (configListener != null) configListener.onConfigReceived(now);
        else AppLogger.warn("LANNORIO", "Warning, notifyConfigReceived called but callback not set");
    }

    /**
     * Each key group has its own try, so a missing or bad key affects only that group. The method
     * returns true whenever the top-level object parses, even if every group fell back, and false
     * for null or invalid JSON.
     */
    public boolean parseAdsConfig(Context context, String configJson) {
        AppLogger.debug("AdsConfig", "setAdsConfig: " + configJson);
        boolean retval = false;

        if (configJson != null) {
            JSONObject config;
            try {
                config = new JSONObject(configJson);
                try {
                    configName = config.getString("configName");

                    // The user property is set only when "configName" is present; the catch below
                    // skips it.
                    AnalyticsLogger logger = AnalyticsLogger.getInstance(context);
                    logger.setUserProperty(context, "ad_config", configName);

                    if (AnalyticsLogger.isEnabled()) AnalyticsLogger.setProperty("ad_config", configName);

                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    configName = "undef";
                }

                try {
                    banners = config.getInt("banners");
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    // -100 is the value the canShow and decrement methods treat as exempt from the
                    // daily count.
                    banners = -100;
                }

                // The list is rebuilt before the try, so a bad entry leaves it partly filled. For
                // example, [1,"x",3] leaves [1] with interstitials set to -100.
                interstitialIds = new ArrayList();
                try {
                    interstitials = config.getInt("interstitials");
                    JSONArray ids = config.getJSONArray("interstitial");
                    for (int i = 0; i < ids.length(); i++) {
                        interstitialIds.add(ids.getInt(i));
                    }
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    interstitials = -100; // disable interstitials
                }

                nativeIds = new ArrayList();
                try {
                    natives = config.getInt("natives");
                    JSONArray ids = config.getJSONArray("native");
                    for (int i = 0; i < ids.length(); i++) {
                        nativeIds.add(ids.getInt(i));
                    }
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    natives = 0; // disable natives
                }

                taboolaIds = new ArrayList();
                try {
                    taboolas = config.getInt("taboolas");
                    JSONArray ids = config.getJSONArray("taboola");
                    for (int i = 0; i < ids.length(); i++) {
                        taboolaIds.add(ids.getInt(i));
                    }
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    taboolas = 0; // disable taboolas
                }

                try {
                    // The NP groups come after the base groups because each falls back to the base
                    // count and list parsed just above.
                    npBanners = config.getInt("NPbanners");
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    npBanners = banners;
                }

                try {
                    npInterstitials = config.getInt("NPinterstitials");

                    JSONArray ids = config.getJSONArray("NPinterstitial");
                    // Created only after NPinterstitials was read; if either NP key fails, the
                    // catch points npInterstitialIds at the interstitialIds object itself.
                    npInterstitialIds = new ArrayList();
                    for (int i = 0; i < ids.length(); i++) {
                        npInterstitialIds.add(ids.getInt(i));
                    }
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    npInterstitials = interstitials;
                    npInterstitialIds = interstitialIds;
                }

                try {
                    npNatives = config.getInt("NPnatives");
                    // Same fallback as the NP interstitials: on any failure the NP native count
                    // and list take the base values, and the list object is shared.
                    npNativeIds = new ArrayList();

                    JSONArray ids = config.getJSONArray("NPnative");
                    for (int i = 0; i < ids.length(); i++) {
                        npNativeIds.add(ids.getInt(i));
                    }
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    npNatives = natives;
                    npNativeIds = nativeIds;
                }

                try {
                    npTaboolas = config.getInt("NPtaboolas");
                    npTaboolaIds = new ArrayList<>();

                    JSONArray ids = config.getJSONArray("NPtaboola");
                    for (int i = 0; i < ids.length(); i++) {
                        npTaboolaIds.add(ids.getInt(i));
                    }
                } catch (JSONException e) {
                    AppLogger.error("AdsConfig", "Error while parsing config", e);
                    npTaboolas = taboolas;
                    npTaboolaIds = taboolaIds;
                }
                retval = true;

                // Stored only once the top level parsed, which is what hasConfigJson reports.
                this.configJson = configJson;
            } catch (JSONException e) {
                AppLogger.error("AdsConfig", "Error while parsing config", e );
                e.printStackTrace();
            }
        }
        return retval;
    }

    public void setShowNewButton(Context context, boolean visible) {
        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // apply persists in the background, while the field below is updated at once, so
        // shouldShowNewButton returns the new value immediately.
        localPrefs.edit().putBoolean("ShowNewButton", visible).apply();
        showNewButton = visible;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setConfigListener(ConfigListener listener) {
        configListener = listener;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    /**
     * These static setters take the instance explicitly and return the value they store;
     * BlacklistLoader uses setBlacklist this way.
     */
    public static boolean setMobileAdsReady(RemoteConfigManager remoteConfigManager, boolean mobileAdsReady) {
        remoteConfigManager.mobileAdsReady = mobileAdsReady;
        return mobileAdsReady;
    }

    public static boolean setApplovinReady(RemoteConfigManager remoteConfigManager, boolean applovinReady) {
        remoteConfigManager.applovinReady = applovinReady;
        return applovinReady;
    }

    public static boolean setAudienceReady(RemoteConfigManager remoteConfigManager, boolean audienceReady) {
        remoteConfigManager.audienceReady = audienceReady;
        return audienceReady;
    }

    public static PrettyTime setPrettyTime(RemoteConfigManager remoteConfigManager, PrettyTime prettyTime) {
        remoteConfigManager.prettyTime = prettyTime;
        return prettyTime;
    }

    public static boolean setRealmReady(RemoteConfigManager remoteConfigManager, boolean realmReady) {
        remoteConfigManager.realmReady = realmReady;
        return realmReady;
    }

    /**
     * Reads darkMode as it stands, so updateDarkMode should run before this; analytics calls are
     * skipped when the logger is null.
     */
    public void applyTheme(Context context, AnalyticsLogger analyticsLogger) {
        if (darkMode) {
            context.setTheme(R.style.myapp_darkTheme);
            if (analyticsLogger != null) {
                analyticsLogger.setUserProperty(context, "colorTheme", "Dark");
                AnalyticsLogger.logEvent("Dark Mode on");
            }

        } else {
            context.setTheme(R.style.myapp_lightTheme);
            if (analyticsLogger != null) {
                analyticsLogger.setUserProperty(context, "colorTheme", "Light");
                AnalyticsLogger.logEvent("Dark Mode off");
            }
        }
    }

    /**
     * Keeps the lowest latency seen. For example, a 120 then b 80 keeps b, and a later c 0 keeps c
     * with 0, after which any next call replaces it because zero counts as unset.
     */
    public void recordLatency(String name, long latency) {
        if (fastestLatency <= 0 || latency < fastestLatency) {
            fastestLatency = latency;
            fastestHost = name;
        }
    }

    public static ArrayList setBlacklist(RemoteConfigManager remoteConfigManager, ArrayList blacklist) {
        remoteConfigManager.blacklist = blacklist;
        return blacklist;
    }

    /**
     * Returns true and uses one token while any remain; at zero it returns false and nothing goes
     * below zero.
     */
    public boolean consumeBannerToken() {
        if (bannerTokens > 0) {
            bannerTokens--;
            return true;
        }
        return false;
    }

    public boolean consumeInterstitialToken() {
        if (interstitialTokens > 0) {
            interstitialTokens--;
            return true;
        }
        return false;
    }

    public boolean canShowBanners(Context context) {
        // Allowed when the counter is -100 (exempt) or still positive, so a counter at 0 returns
        // false.
        int b = getInstance().getDailyBanners(context);
        return (b == -100 || b > 0);
    }

    public boolean canShowInterstitials(Context context) {
        int islts = getInstance().getDailyInterstitials(context);
        return (islts == -100 || islts > 0);
    }

    public boolean canShowNatives(Context context) {
        int n = getInstance().getDailyNatives(context);
        return (n == -100 || n > 0);
    }

    public boolean shouldShowNewButton(Context context) {
        // Loaded lazily from preferences on first use, defaulting to true, then cached in the
        // field.
        if (showNewButton == null) {
            SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            showNewButton = localPrefs.getBoolean("ShowNewButton", true);
        }
        return Boolean.TRUE.equals(showNewButton);
    }

    public boolean canShowTaboolas(Context context) {
        int tbla = getInstance().getDailyTaboolas(context);
        return (tbla == -100 || tbla > 0);
    }

    public void saveAdsConfig(Context context, String conf) {
        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        // Written asynchronously with apply under the same key that reloadAdsConfig reads.
        localPrefs.edit().putString("AdsConfig", conf).apply();
    }

    /**
     * Blocks the caller until the Applovin task ends. Interrupts are swallowed and the wait
     * retried, while a failed task ends the wait with the flag still false. initApplovin must have
     * run first unless the flag is already true, or the task reference is null.
     */
    public void waitApplovinInit() {
        boolean waiting = true;
        if (!applovinReady) {
            while (waiting) {
                try {
                    initApplovinTask.get();
                    waiting = false;
                } catch (ExecutionException ee) {
                    ee.printStackTrace();
                    waiting = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    waiting = true;
                }
            }
        }
    }

    /**
     * Same blocking pattern as waitApplovinInit, and initMobileAds must have been called so the
     * task exists.
     */
    public void waitMobileAdsInit() {
        boolean waiting = true;
        AppLogger.debug("MobileAds", "waitMobileAdsInitDone");
        if (!mobileAdsReady) {
            while (waiting) {
                try {
                    AppLogger.debug("MobileAds","suspending");
                    initMobileAdsTask.get();
                    AppLogger.debug("MobileAds", "awaken");
                    waiting = false;
                } catch (ExecutionException ee) {
                    ee.printStackTrace();
                    waiting = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    waiting = true;
                }
            }
        }
    }

    /**
     * Same blocking pattern, and initRealm must have been called before this when realmReady is
     * still false.
     */
    public void waitRealmInit() {
        boolean waiting = true;

        if (!realmReady) {
            while (waiting) {
                try {
                    initRealmTask.get();
                    waiting = false;
                } catch (ExecutionException ee) {
                    ee.printStackTrace();
                    waiting = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    waiting = true;
                }
            }
        }
    }

    /**
     * Reparses the last ads config that saveAdsConfig stored, and returns false when none was ever
     * saved.
     */
    public boolean reloadAdsConfig(Context context) {
        boolean retval = false;

        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        String conf = localPrefs.getString("AdsConfig", null);
        if (conf != null) retval = parseAdsConfig(context, conf);

        return retval;
    }

    /**
     * Compares only the day of year, so a stored day equal to today's, even from another year,
     * counts as today. On a new day the four counters are reset to the current counts; the NP
     * counts are not tracked here.
     */
    public final void refreshDailyCounters(SharedPreferences localPrefs) {
        Calendar today = Calendar.getInstance();
        int currDay = today.get(Calendar.DAY_OF_YEAR);

        // the daily counters are reset once per day

        int oldDay = localPrefs.getInt("ADSDayOfYear", -1);
        if (oldDay == -1 || oldDay != currDay) {
            SharedPreferences.Editor editLocalPrefs = localPrefs.edit();
            editLocalPrefs.putInt("ADSDayOfYear", currDay).
                    putInt("curdayBanners", banners).
                    putInt("curdayInterstitials", interstitials).
                    putInt("curdayNatives", natives).
                    putInt("curdayTaboolas", taboolas).
                    commit();
        }
    }

    public boolean isDarkModeEnabled(Context context) {
        // True when the resource forces dark mode or the WebView implementation supports
        // FORCE_DARK.
        return context.getResources().getBoolean(R.bool.darkModeAlwaysEnabled) ||
            WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK);
    }

    /**
     * -100 stays untouched, and other values go down by one while above -90. For example 3 becomes
     * 2, and -90 or lower is left as it is.
     */
    public void decrementBannerCount(Context context) {
        int tempDayBanners = getDailyBanners(context);
        if (tempDayBanners != -100 && tempDayBanners > -90) {
            tempDayBanners--;

            SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            localPrefs.edit().putInt("curdayBanners", tempDayBanners).commit();
        }
    }

    /**
     * Same rule as decrementBannerCount, applied to the interstitial counter.
     */
    public void decrementInterstitialCount(Context context) {
        int tempDayInterstitials = getDailyInterstitials(context);
        if (tempDayInterstitials != -100 && tempDayInterstitials > -90) {
            tempDayInterstitials--;
            SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            localPrefs.edit().putInt("curdayInterstitials", tempDayInterstitials).commit();
        }
    }

    /**
     * Same rule as decrementBannerCount, applied to the native counter.
     */
    public void decrementNativeCount(Context context) {
        int tempDayNatives = getDailyNatives(context);
        if (tempDayNatives != -100 && tempDayNatives > -90) {
            tempDayNatives--;

            SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            localPrefs.edit().putInt("curdayNatives", tempDayNatives).commit();
        }

    }

    /**
     * Refreshes first so a stale day is reset before the read; the banners field is returned only
     * when the counter key is absent.
     */
    public int getDailyBanners(Context context) {
        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        refreshDailyCounters(localPrefs);
        return localPrefs.getInt("curdayBanners", banners);
    }

    /**
     * Same read path as getDailyBanners, applied to the interstitial counter.
     */
    public int getDailyInterstitials(Context context) {
        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        refreshDailyCounters(localPrefs);
        return localPrefs.getInt("curdayInterstitials", interstitials);
    }

    public int getDailyNatives(Context context) {
        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        refreshDailyCounters(localPrefs);
        return localPrefs.getInt("curdayNatives", natives);
    }

    /**
     * Same read path as getDailyBanners, applied to the Taboola counter; no decrement method in
     * this class touches it.
     */
    public int getDailyTaboolas(Context context) {
        SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        refreshDailyCounters(localPrefs);
        return localPrefs.getInt("curdayTaboolas", taboolas);
    }

    /**
     * The resource string is read once and then reused from the field.
     */
    public String getDefaultAdsConfig(Context context) {
        if (defaultAdsConfig == null) defaultAdsConfig = context.getString(R.string.DefaultAdsConfig);

        return defaultAdsConfig;
    }

    /**
     * Returns the builder unchanged, so clients are built from exactly the settings passed in.
     */
    public static OkHttpClient.Builder configureClient(Context context, OkHttpClient.Builder clientBuilder) {
        return clientBuilder;
    }

    public OkHttpClient getHttpClient(Context context) {
        // just use the default timeout
        return getHttpClientWithTimeout(context, 5000L);
    }

    /**
     * Clients are cached per timeout but share one disk cache. For example, 5000 and 15000 give
     * two clients using the same cache, whose directory comes from the first call.
     */
    public OkHttpClient getHttpClientWithTimeout(Context context, long timeout) {
        // cache a client for each unique timeout

        if (clientsByTimeout == null) clientsByTimeout = new HashMap();
        OkHttpClient client = (OkHttpClient) clientsByTimeout.get(timeout);

        if (client == null) {
            // Every new client also uses lannorio-cache under cacheDir.
            File cacheDir = new File(context.getCacheDir(),"lannorio-cache");
            if (!cacheDir.exists()) cacheDir.mkdirs();


            // Max 50 Meg
            if (httpCache == null) httpCache = new Cache(cacheDir, 50 * 1024 * 1024);


            List<Protocol> protocols = new ArrayList<>();

            // HTTP/2 is preferred with HTTP/1.1 as fallback, and OkHttp requires HTTP/1.1 in this
            // list.
            protocols.add(Protocol.HTTP_2);
            protocols.add(Protocol.HTTP_1_1);

            client = configureClient(context, new OkHttpClient.Builder().
                 connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.CLEARTEXT)).
                protocols(protocols).
                callTimeout(timeout, TimeUnit.MILLISECONDS).
                cache(httpCache)
            ).build();
            // The Picasso setup runs with the first client built. After it succeeds it never runs
            // again; a failure is logged and retried with the next new client.
            if (!picassoReady) {
                try {
                    Picasso picasso = new Picasso.Builder(context)
                            .downloader(new OkHttp3Downloader(client))
                            .build();
                    Picasso.setSingletonInstance(picasso);
                    picassoReady = true;
                } catch (Exception e) {
                    AppLogger.info("PicassoInit", e.getMessage());
                }
            }
            // The client is cached even when the Picasso setup above failed.
            clientsByTimeout.put(timeout, client);
        }
        return client;
    }

    public PrettyTime getPrettyTime() {
        // A null value means the init task has not finished, so this blocks on it; initPrettyTime
        // must have been called first. If the task failed, the result is still null.
        if (prettyTime == null) {
            boolean waiting = true;

            while (waiting) {
                try {
                    initPrettyTimeTask.get();
                    waiting = false;
                } catch (ExecutionException ee) {
                    ee.printStackTrace();
                    waiting = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    waiting = true;
                }
            }
        }
        return prettyTime;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String[] getServers() {
        return servers;
    }

    public String getStatsUrl() {
        return statsUrl;
    }

    /**
     * Shared by every background task in this class; nothing here shuts it down.
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
