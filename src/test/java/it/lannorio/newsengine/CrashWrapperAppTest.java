/*
 * Robolectric tests of CrashWrapperApp startup, which call onCreate again after seeding
 * preferences and resetting fields on the RemoteConfigManager singleton. They check manifest
 * wiring, theme, fonts, ads initialisation, the server list, Realm, the blacklist fetch and the
 * install-referrer user properties, which are read back from the Analytics log.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.installreferrer.api.InstallReferrerClient;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPump;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.RemoteConfigManager;

@RunWith(RobolectricTestRunner.class)
public class CrashWrapperAppTest {
    CrashWrapperApp app = (CrashWrapperApp) RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    RemoteConfigManager rcm = RemoteConfigManager.INSTANCE;

    static List<String> userProperties() {
        return ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("user property PN")).map(m -> m.substring(14)).toList();
    }

    /** After the automatic startup's fetch (no Play Store then) is done. */
    void registerPlayStore(String referrer, long installTime) throws Exception {
        // Waits until ReferrerUtil has logged, meaning the referrer fetch from the automatic
        // startup is over, then registers the referrer that later fetches will see.
        PlayStoreReferrer.await(() -> !ShadowLog.getLogsForTag("ReferrerUtil").isEmpty());
        PlayStoreReferrer.register(app, referrer, installTime);
    }

    static LannorioRssReaderActivity openLauncher(CrashWrapperApp app) throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest's launch intent. The cast below throws
        // if it is not LannorioRssReaderActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (LannorioRssReaderActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void startsFromManifest() throws Exception {
        assertSame(CrashWrapperApp.class, RuntimeEnvironment.getApplication().getClass());
        assertTrue(openLauncher(app).findViewById(R.id.feed_list).isShown());
    }

    @Test
    public void startupRunsEachJob() throws Exception {
        // The test only compares this URL with lastBlacklistUrl.
        String blacklist = "http://127.0.0.1:9/startup-blist";
        app.getSharedPreferences("remote_config", 0).edit().putString("urls_blacklist", blacklist).commit();
        prefs.edit().putString("appColorTheme", "A").putInt("IABTCF_gdprApplies", 0).putString("fontText", "B")
                .putString("install_referrer", "utm_source=news&gclid=x&utm_medium=cpc").putLong("install_time", 17L).commit();
        // With theme A and the night qualifier, startup is checked to set darkMode and the dark
        // theme.
        RuntimeEnvironment.setQualifiers("+night");
        // Reset so that the assertion below proves this onCreate started the ads initialisation.
        rcm.initMobileAdsTask = null;
        ShadowLog.clear();
        app.onCreate();
        assertTrue(rcm.darkMode);
        assertEquals(R.style.myapp_darkTheme, app.getThemeResId());
        assertEquals(R.style.myapp_darkTheme, openLauncher(app).getThemeResId());
        assertNotNull(rcm.initMobileAdsTask);
        assertNotNull(rcm.getPrettyTime());
        assertArrayEquals(new String[]{app.getString(R.string.burl)}, rcm.getServers());
        rcm.waitRealmInit();
        assertTrue(rcm.realmReady);
        assertEquals(blacklist, rcm.lastBlacklistUrl);
        TextView text = (TextView) ViewPump.create(app, TextView.class);
        assertSame(TypefaceUtils.load(app.getAssets(), "fonts/NotoSansUI-Bold.ttf"), text.getTypeface());
        // The properties come from the stored referrer and install time: gclid is left out, and
        // the time is reported as PNREF_INSTALL_TIME=17.
        assertEquals(List.of("PNREF_UTM_SOURCE=news", "PNREF_UTM_MEDIUM=cpc", "PNREF_INSTALL_TIME=17"), userProperties());
    }

    /** Font D, no consent, empty referrer: no fonts, ads, properties or fetch; none stored fetches. */
    @Test
    public void startupOffBranchesAndReferrerFetch() throws Exception {
        registerPlayStore("utm_campaign=spring&campaign_id=7", 1690000000L);
        // An empty stored referrer, font D, and GDPR applying with no consent.
        prefs.edit().putString("install_referrer", "").putString("fontText", "D").putInt("IABTCF_gdprApplies", 1).commit();
        ViewPump.init(null);
        rcm.initMobileAdsTask = null;
        ShadowLog.clear();
        app.onCreate();
        assertTrue(ViewPump.get().interceptors().isEmpty());
        assertNull(rcm.initMobileAdsTask);
        assertEquals(List.of(), userProperties());
        // With the key removed, the next onCreate fetches the referrer from the Play Store.
        prefs.edit().remove("install_referrer").commit();
        app.onCreate();
        PlayStoreReferrer.await(() -> prefs.contains("install_referrer"));
        assertEquals("utm_campaign=spring&campaign_id=7", prefs.getString("install_referrer", null));
        assertEquals(1690000000L, prefs.getLong("install_time", 0));
        // The fetched values give a PNREF_ property for each referrer parameter and
        // PN_INSTALL_TIME, not PNREF_INSTALL_TIME, for the fetched time. The earlier onCreate
        // logged no properties, so the list holds only these.
        assertEquals(List.of("PNREF_UTM_CAMPAIGN=spring", "PNREF_UTM_CAMPAIGN_ID=7", "PN_INSTALL_TIME=1690000000"),
                userProperties());
        // The fetch's client connection was ended.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** A connected client told a non-OK code: nothing stored, the connection still ended. */
    @Test
    public void otherReferrerCodeStoresNothing() throws Exception {
        registerPlayStore("utm_source=x", 1L);
        InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        client.startConnection(new InstallReferrerListener(app, client, prefs) {
            public void onInstallReferrerSetupFinished(int code) {
                // Forwards SERVICE_UNAVAILABLE whatever code the connection really reported.
                super.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE);
            }
        });
        // Waits for the connection to be unbound before checking that nothing was stored and the
        // client is not ready.
        PlayStoreReferrer.await(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertFalse(prefs.contains("install_referrer") || prefs.contains("install_time") || client.isReady());
    }
}
