/*
 * Robolectric tests of the consent flow and of native ads in the feed, with FEED served from a
 * local BackendServer. setUp clears NativeAdsManager.instance and the MobileAds test double's
 * served ads and recorded requests, so each test starts fresh. start launches the activity and
 * waits for the feed, idle advances the main looper, and shown and log turn views and log tags
 * into strings. The tests cover consent given, refused and not required, ad reuse and clicks, and
 * the TCF checks.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import backend.BackendServer;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.ConsentInfo;
import unnamed.DeviceChecks;
import unnamed.NativeAdsManager;
import unnamed.RemoteConfigManager;

@RunWith(RobolectricTestRunner.class)
public class ConsentAdsTest {
    /**
     * Two slots. The first has no adIndex, so SlotConfig gives it 1, and holds one article. The
     * second has adIndex 2 and holds articles B to F.
     */
    static final String FEED = "{\"slots\":[{\"items\":[{\"title\":\"Top story\",\"url\":\"u/a\"}]},{\"adIndex\":2,\"items\":["
            + "{\"title\":\"B\",\"url\":\"u/b\"},{\"title\":\"C\",\"url\":\"u/c\"},{\"title\":\"D\",\"url\":\"u/d\"},"
            + "{\"title\":\"E\",\"url\":\"u/e\"},{\"title\":\"F\",\"url\":\"u/f\"}]}]}";
    BackendServer server;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        server.feed = FEED;
        RemoteConfigManager.getInstance().setServers(new String[]{server.url()});
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        NativeAdsManager.instance = null;
        MobileAds.servedAds.clear();
        MobileAds.requests.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    LannorioRssReaderActivity start() throws InterruptedException {
        LannorioRssReaderActivity activity = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // Polls up to 300 times, sleeping 10 ms and then running the main looper for 100 ms, until
        // the feed is parsed into slotConfig. If that never happens, start still returns after one
        // last idle.
        for (int i = 0; i < 300 && activity.slotConfig == null; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return activity;
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static NativeAd ad(String headline, AdValue value) {
        // Body, call to action and advertiser texts are fixed, so a drawn ad reads as its headline
        // followed by body, Acme and Open.
        return new NativeAd(headline, "body", "Open", "Acme", new MediaContent(new ColorDrawable(Color.GRAY)), value);
    }

    /** The texts of the visible text views under view, each followed by '|'. */
    static String shown(View view) {
        // A TextView's own visibility is not checked; only hidden ViewGroups cut off their
        // children. Buttons, being TextViews, contribute their labels.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    static LinearLayout card(Context context) {
        // Inflates a standalone ad card with no parent, to serve as a target for showAd.
        return (LinearLayout) View.inflate(context, R.layout.ad_card, null);
    }

    @Test
    public void consentDrawsQueuedAdsInFeedAdRows() throws Exception {
        MobileAds.queueAd(ad("Ad X", new AdValue(1, "EUR", 25000)));
        LannorioRssReaderActivity activity = start();
        NativeAdsManager manager = NativeAdsManager.instance;
        // Both ad rows were shown before initialise: kept until consent.
        assertFalse(manager.initialized);
        assertEquals(1, manager.pendingAds.size());
        assertEquals(1, manager.queuedLoads.size());
        // The daily native count before any ad is shown, so that the drop by one can be checked
        // below.
        int natives = RemoteConfigManager.getInstance().getDailyNatives(activity);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.adsDisabled);
        assertEquals(2, activity.persMode);
        assertEquals("native-pers", manager.adId);
        String shown = shown(activity.feedList);
        // Ad X with its body, advertiser and call to action sits after B and C, matching the
        // second slot's adIndex of 2.
        assertTrue(shown, shown.contains("Top story|Sponsored|") && shown.contains("B|C|Ad X|body|Acme|Open|D|"));
        assertEquals(natives - 1, RemoteConfigManager.getInstance().getDailyNatives(activity));
        String events = log("Analytics");
        assertTrue(events, events.contains("ad:sponsored_content:shown {\"ad_id\":\"native-pers\",\"pers\":true"));
        // The impression is logged with the AdValue's 25000 and EUR.
        assertTrue(events, events.contains("paid_ad_impression native-pers 25000 EUR") && events.contains("ad_revenue"));
        assertTrue(log("Feed").contains("layout completed"));
    }

    @Test
    public void refusalOrFormErrorLeavesAdsDisabled() throws Exception {
        LannorioRssReaderActivity activity = start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Refusing leaves ads disabled and the manager uninitialised, even though the consent
        // status reads OBTAINED.
        assertTrue(activity.adsDisabled);
        assertEquals(0, activity.persMode);
        assertFalse(NativeAdsManager.instance.initialized);
        assertEquals(ConsentInfo.OBTAINED, new ConsentInfo(activity).getConsentStatus());

        prefs.edit().remove("IABTCF_PurposeConsents").commit();
        // Ads are re-enabled first, so the assertTrue below proves the error path disabled them
        // again.
        LannorioRssReaderActivity.setAdsDisabled(activity, false);
        activity.finish();
        new ConsentInfoListener(activity, new ConsentInfo(activity)).onConsentInfoUpdateSuccess();
        // The finished activity gets no new dialog; the error-3 message is logged instead.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(log("LannoRioReader").contains("3: The consent form needs a running activity."));
        assertTrue(activity.adsDisabled);
        assertFalse(NativeAdsManager.instance.initialized);
    }

    @Test
    public void notRequiredServesNonPersonalisedAdsByPlacementRules() throws Exception {
        // GDPR does not apply, so there is no form, and the app takes non-personalised mode 1 with
        // the non-personalised ad id.
        prefs.edit().putInt("IABTCF_gdprApplies", 0).commit();
        LannorioRssReaderActivity activity = start();
        NativeAdsManager manager = NativeAdsManager.instance;
        assertEquals(1, activity.persMode);
        assertEquals("native-nonpers", manager.adId);
        // The load at initialise, then the one for slot 1's row with its neighbours; no fill.
        assertEquals(2, MobileAds.requests.size());
        assertEquals(List.of(), MobileAds.requests.get(0).neighboringContentUrls);
        assertEquals(List.of("u/c", "u/e", "u/f"), MobileAds.requests.get(1).neighboringContentUrls);
        assertEquals("1", MobileAds.requests.get(1).networkExtras.getString("npa"));

        // With nothing loaded, showAd only records a pending ad and sends no new request.
        manager.showAd(activity, 1, 2, card(activity), false);
        assertEquals(1, manager.pendingAds.size());
        assertEquals(2, MobileAds.requests.size());
        MobileAds.queueAd(ad("Ad X", null));
        MobileAds.queueAd(ad("Ad Y", null));
        // Both queued ads arrive. Ad X fills the waiting feed row after B and C, and Ad Y is kept
        // in pendingNativeAds.
        manager.loadAd(activity);
        idle();
        assertTrue(shown(activity.feedList).contains("B|C|Ad X|"));
        assertEquals(1, manager.pendingNativeAds.size());
        LinearLayout next = card(activity);
        // A different slot and position takes the kept Ad Y.
        manager.showAd(activity, 2, 1, next, false);
        assertTrue(shown(next).startsWith("Ad Y|"));
        LinearLayout again = card(activity);
        // The same arguments as the first showAd call get Ad X again rather than a new ad.
        manager.showAd(activity, 1, 2, again, false);
        assertTrue(shown(again).startsWith("Ad X|"));

        again.findViewById(R.id.native_ad_view).performClick();
        String events = log("Analytics");
        assertTrue(events, events.contains("ad:sponsored_content:clicked {\"ad_id\":\"native-nonpers\",\"pers\":false,\"source\":\"AdMob\",\"ad_config\""));
        again.findViewById(R.id.itemCallToAction).performClick();
        // Clicking the call to action logs a second click event, so splitting on it gives 3 pieces
        // for 2 occurrences.
        assertEquals(3, log("Analytics").split("ad:sponsored_content:clicked").length);
    }

    @Test
    public void tcfPurposesDecidePersonalisation() {
        Context context = RuntimeEnvironment.getApplication();
        // A vendor string of 755 characters whose only 1 is the last character.
        String google = "0".repeat(754) + "1";
        // Purpose consents set positions 1, 3 and 4, and legitimate interests set 2, 7, 9 and 10.
        // Together they allow personalised ads.
        prefs.edit().putString("IABTCF_PurposeConsents", "1011000000")
                .putString("IABTCF_PurposeLegitimateInterests", "0100001011")
                .putString("IABTCF_VendorConsents", google)
                .putString("IABTCF_VendorLegitimateInterests", google).commit();
        assertTrue(DeviceChecks.canShowPersonalizedAds(context));
        // Clearing position 3 of the consents refuses personalised ads, while non-personalised ads
        // stay allowed.
        prefs.edit().putString("IABTCF_PurposeConsents", "1001000000").commit();
        assertFalse(DeviceChecks.canShowPersonalizedAds(context));
        assertTrue(DeviceChecks.canShowNonPersonalizedAds(context));
        // An empty vendor legitimate-interest string then refuses non-personalised ads as well.
        prefs.edit().putString("IABTCF_VendorLegitimateInterests", "").commit();
        assertFalse(DeviceChecks.canShowNonPersonalizedAds(context));
    }
}
