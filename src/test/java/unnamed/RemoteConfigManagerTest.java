/*
 * Exercises the RemoteConfigManager singleton under Robolectric. Each test writes remote values
 * into the "remote_config" shared preferences, then runs loadRemoteConfig or app startup, and
 * checks the manager's fields, the default preferences and the stored blacklist file. INSTANCE is
 * shared by every test, so reset clears its clients, cache, blacklist and listener. Servers,
 * quotas and ready flags carry over between tests, and the tests that depend on them set them
 * first. Tests that download the blacklist start a loopback BackendServer and stop it once the
 * list has been read.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import backend.BackendServer;
import com.google.android.gms.ads.MobileAds;
import it.lannorio.newsengine.CrashWrapperApp;
import it.lannorio.newsengine.PlayStoreReferrer;
import it.lannorio.newsengine.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    CrashWrapperApp app = (CrashWrapperApp) RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    RemoteConfigManager rcm = RemoteConfigManager.INSTANCE;
    File blist = new File(app.getFilesDir(), "blist");

    @Before
    public void reset() {
        // These caches live on in INSTANCE between tests, so they are cleared here. Each test then
        // builds its own HTTP clients and cache, loads its own blacklist and starts without a
        // listener.
        rcm.clientsByTimeout = null;
        rcm.httpCache = null;
        rcm.blacklist = null;
        rcm.configListener = null;
    }

    void remote(String... kv) {
        // clear() drops keys from earlier calls, so any key left out reads as absent. commit()
        // writes synchronously, so loadRemoteConfig or onCreate sees the values.
        SharedPreferences.Editor e = app.getSharedPreferences("remote_config", 0).edit().clear();
        // Arguments are read as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    @Test
    public void startupAppliesRemoteConfigBlacklistAndQuotas() throws Exception {
        BackendServer backend = new BackendServer().start();
        backend.blacklist = "http://a.example/1\nhttp://b.example/2\n";
        // Sets quotas of 3 banners, 1 interstitial, 2 natives and 0 Taboola units; the 0 is what
        // makes canShowTaboolas false below.
        String ads = "{\"configName\":\"t\",\"banners\":3,\"interstitials\":1,\"interstitial\":[4],"
                + "\"natives\":2,\"native\":[5,9],\"taboolas\":0,\"taboola\":[]}";
        remote("SERVERS_ARRAY", "[\"http://s1/\",\"http://s2/\"]", "STATS_URL", "http://st/", "PUSH_URL", "http://pu/",
                "AdsConfig", ads, "Amplitude", "Enabled", "AmplitudeAllEvents", "no", "MostRecentRCDefault", "n",
                "MRFeedsDefault", "it,en", "ImagePosDefault", "L", "urls_blacklist", backend.url() + "blacklist");
        long[] noticed = {0};
        // The one-element array lets the lambda record the time it is given. The listener is set
        // before onCreate so that the startup notice is caught.
        rcm.setConfigListener(now -> noticed[0] = now);
        app.onCreate();
        // Polls until the blacklist is set, so the backend is stopped only after the download has
        // been read.
        PlayStoreReferrer.await(() -> rcm.getBlacklist() != null);
        backend.stop();
        assertArrayEquals(new String[]{"http://s1/", "http://s2/"}, rcm.getServers());
        assertEquals("http://st/", rcm.getStatsUrl());
        assertEquals("http://pu/", rcm.getPushUrl());
        // "Enabled" turns analytics on, "no" leaves amplitudeAllEvents off, and a positive time
        // shows the listener fired.
        assertTrue(AnalyticsLogger.isEnabled() && !AnalyticsLogger.amplitudeAllEvents && noticed[0] > 0);
        assertEquals("t", rcm.configName);
        assertEquals(List.of(5, 9), rcm.nativeIds);
        assertEquals(ads, prefs.getString("AdsConfig", null));
        assertEquals(3, rcm.getDailyBanners(app));
        assertEquals(1, rcm.getDailyInterstitials(app));
        assertEquals(2, rcm.getDailyNatives(app));
        assertFalse(rcm.canShowTaboolas(app));
        // The lookup defaults to true, so a false result proves "n" was written as false rather
        // than left out.
        assertFalse(prefs.getBoolean("MostRecentFromRemoteConfig", true));
        assertEquals("it,en", prefs.getString("MRFeedsDefaultFromRemoteConfig", null));
        assertEquals("L", prefs.getString("ImagePosDefaultFromRemoteConfig", null));
        assertEquals(List.of("http://a.example/1", "http://b.example/2"), rcm.getBlacklist());
        assertEquals(backend.blacklist, new String(Files.readAllBytes(blist.toPath())));
        assertEquals(backend.url() + "blacklist", prefs.getString("LastBlackListUrl", null));
    }

    /** Empty or bad values keep the servers, clear the URLs and fall back section by section. */
    @Test
    public void badRemoteValuesFallBack() {
        String[] servers = {"http://keep/"};
        rcm.setServers(servers);
        // Sets an empty server array, an empty stats URL, unparsable ads JSON and an Amplitude
        // value other than "Enabled".
        remote("SERVERS_ARRAY", "[]", "STATS_URL", "", "AdsConfig", "{bad", "Amplitude", "false");
        rcm.loadRemoteConfig(app);
        // Same identity: an empty array leaves the previous server array in place.
        assertSame(servers, rcm.getServers());
        // An empty STATS_URL gives null, and so does PUSH_URL, which the cleared store no longer
        // holds.
        assertNull(rcm.getStatsUrl());
        assertNull(rcm.getPushUrl());
        assertEquals("default", rcm.configName);
        assertEquals(-100, rcm.banners);
        // Short-circuit OR, so all three must be false: the bad AdsConfig was removed,
        // reloadAdsConfig finds nothing to load, and analytics is off.
        assertFalse(prefs.contains("AdsConfig") || rcm.reloadAdsConfig(app) || AnalyticsLogger.isEnabled());
        assertEquals(Boolean.TRUE, rcm.mostRecentDefault);
        assertEquals("", rcm.mrFeedsDefault);
        assertEquals("R", rcm.imagePosDefault);
        // Sets an unterminated servers array and a native list whose second entry is not a number.
        remote("SERVERS_ARRAY", "[\"http://x/\"", "AdsConfig", "{\"natives\":4,\"native\":[1,\"x\",3]}");
        rcm.loadRemoteConfig(app);
        assertSame(servers, rcm.getServers());
        // From [1,"x",3] only 1 is kept, so the list ends at the first entry that is not a number.
        assertEquals(List.of(1), rcm.nativeIds);
        assertSame(rcm.nativeIds, rcm.npNativeIds);
        // The natives quota falls to 0 despite "natives":4, and the absent interstitials key gives
        // -100.
        assertEquals(0, rcm.natives);
        assertEquals(-100, rcm.interstitials);
        // Changing the name proves reloadAdsConfig rewrites it from the stored JSON. That JSON has
        // no configName, so the name becomes "undef".
        rcm.configName = "changed";
        assertTrue(rcm.reloadAdsConfig(app));
        assertEquals("undef", rcm.configName);
    }

    /** A new day resets the counts from the in-memory quotas; decrements stop at -90 and skip -100. */
    @Test
    public void dailyQuotasAndTokens() {
        rcm.banners = 1;
        rcm.interstitials = -100;
        rcm.natives = 0;
        // A stored day of 0 forces the new-day reset on the first check. The reset replaces the
        // stale count of 7 with the in-memory quota of 1.
        prefs.edit().putInt("ADSDayOfYear", 0).putInt("curdayBanners", 7).commit();
        assertTrue(rcm.canShowBanners(app));
        // Trace: a count of 1 allows a banner and the decrement makes it 0. Raising the quota to 9
        // on the same day does not refill the count, so the next check is false.
        rcm.decrementBannerCount(app);
        rcm.banners = 9;
        assertFalse(rcm.canShowBanners(app));
        // The decrement leaves a count of -100 untouched, and interstitials are still expected to
        // be allowed at that value.
        rcm.decrementInterstitialCount(app);
        assertEquals(-100, rcm.getDailyInterstitials(app));
        assertTrue(rcm.canShowInterstitials(app));
        assertFalse(rcm.canShowNatives(app));
        // -89 becomes -90 on the first decrement and stays at -90 on the second.
        prefs.edit().putInt("curdayNatives", -89).commit();
        rcm.decrementNativeCount(app);
        rcm.decrementNativeCount(app);
        assertEquals(-90, rcm.getDailyNatives(app));
        rcm.bannerTokens = 2;
        rcm.interstitialTokens = 1;
        // With 2 banner tokens and 1 interstitial token, each consume succeeds until its tokens
        // run out; the next line expects both to fail.
        assertTrue(rcm.consumeBannerToken() && rcm.consumeBannerToken() && rcm.consumeInterstitialToken());
        assertFalse(rcm.consumeBannerToken() || rcm.consumeInterstitialToken());
    }

    @Test
    public void httpClientPerTimeoutSharingCache() {
        OkHttpClient a = rcm.getHttpClient(app);
        OkHttpClient b = rcm.getHttpClientWithTimeout(app, 1000L);
        // The plain client is the same object as the 5000 ms one. So clients are cached per
        // timeout, and 5000 ms is the default.
        assertSame(a, rcm.getHttpClientWithTimeout(app, 5000L));
        assertNotSame(a, b);
        assertEquals(1000, b.callTimeoutMillis());
        // Both clients share one disk cache in the app's cache directory, capped at 50 MiB
        // (52,428,800 bytes).
        assertSame(a.cache(), b.cache());
        assertEquals(new File(app.getCacheDir(), "lannorio-cache"), a.cache().directory());
        assertEquals(50L * 1024 * 1024, a.cache().maxSize());
        assertTrue(rcm.picassoReady);
    }

    /**
     * The file is downloaded once per URL and always read; an error status or an empty file keeps
     * the old list.
     */
    @Test
    public void blacklistSkipsSameUrlAndKeepsListForEmptyFile() throws Exception {
        BackendServer backend = new BackendServer().start();
        String url = backend.url() + "blacklist";
        backend.blacklist = "http://x.example/\n";
        rcm.new BlacklistLoader(app, url).run();
        backend.blacklist = "http://y.example/\n";
        rcm.blacklist = null;
        // Same URL again: the changed server text is not fetched, and the cleared list is read
        // back from the stored file.
        rcm.new BlacklistLoader(app, url).run();
        assertEquals(List.of("http://x.example/"), rcm.getBlacklist());
        // The server has no /missing context, so HttpServer answers 404. The error leaves both the
        // remembered URL and the list unchanged.
        rcm.new BlacklistLoader(app, backend.url() + "missing").run();
        assertEquals(url, prefs.getString("LastBlackListUrl", null));
        assertEquals(List.of("http://x.example/"), rcm.getBlacklist());
        backend.blacklist = "";
        // The query makes the URL new, so it is downloaded. The /blacklist handler ignores the
        // query and serves an empty body, which empties the file but keeps the old list.
        rcm.new BlacklistLoader(app, url + "?v=2").run();
        backend.stop();
        assertEquals(0, blist.length());
        assertEquals(List.of("http://x.example/"), rcm.getBlacklist());
    }

    /** "D" and "L" set dark mode, other values keep it; the theme and its property follow it. */
    @Test
    public void darkModeAndTheme() {
        prefs.edit().putString("appColorTheme", "D").commit();
        // "D" turns dark mode on; the "X" that follows is ignored, so the assert still sees it on.
        rcm.updateDarkMode(app);
        prefs.edit().putString("appColorTheme", "X").commit();
        rcm.updateDarkMode(app);
        assertTrue(rcm.darkMode);
        prefs.edit().putString("appColorTheme", "L").commit();
        rcm.updateDarkMode(app);
        // Clearing the log keeps only the analytics lines written by applyTheme, which are checked
        // in order below.
        ShadowLog.clear();
        rcm.applyTheme(app, ErrorReporter.getInstance(app));
        assertEquals(R.style.myapp_lightTheme, app.getThemeResId());
        assertEquals(List.of("user property colorTheme=Light", "event Dark Mode off"),
                ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    @Test
    public void initTasksWaitsLatencyNewButtonAndNotice() throws Exception {
        // Startup in an earlier test may already have set these, so they are cleared to make each
        // init run again.
        rcm.mobileAdsReady = rcm.applovinReady = rcm.audienceReady = rcm.realmReady = false;
        rcm.initMobileAdsTask = null;
        rcm.prettyTime = null;
        rcm.initMobileAds(app);
        rcm.initApplovin(app);
        rcm.initAudienceNetwork(app, true);
        rcm.initRealm(app);
        rcm.initPrettyTime();
        // Each wait blocks until its init finishes. Audience Network has no wait method, so its
        // task's future is joined directly.
        rcm.waitMobileAdsInit();
        rcm.waitApplovinInit();
        rcm.initAudienceNetworkTask.get();
        rcm.waitRealmInit();
        assertNotNull(rcm.getPrettyTime());
        // appMuted comes from the MobileAds stub, so Mobile Ads init is expected to mute app
        // audio.
        assertTrue(rcm.mobileAdsReady && MobileAds.appMuted && rcm.applovinReady && rcm.audienceReady && rcm.realmReady);
        // A latency of 0 counts as none recorded. Of 120, 80 and 95 ms, host b at 80 wins, giving
        // "b80".
        rcm.fastestLatency = 0;
        rcm.recordLatency("a", 120);
        rcm.recordLatency("b", 80);
        rcm.recordLatency("c", 95);
        assertEquals("b" + 80, rcm.fastestHost + rcm.fastestLatency);
        // Nulling the cached value forces a read from storage, where the default is to show the
        // button. Storing false and nulling again then shows false was persisted.
        rcm.showNewButton = null;
        assertTrue(rcm.shouldShowNewButton(app));
        rcm.setShowNewButton(app, false);
        rcm.showNewButton = null;
        assertFalse(rcm.shouldShowNewButton(app));
        // reset left no listener, so this notice must be dropped without error.
        rcm.notifyConfigReceived(1L);
        long[] noticed = {0};
        rcm.setConfigListener(now -> noticed[0] = now);
        rcm.notifyConfigReceived(42L);
        assertEquals(42L, noticed[0]);
    }

    @Test
    public void platformNotReadyWithoutPlayServices() {
        assertFalse(rcm.isPlatformReady(app));
    }
}
