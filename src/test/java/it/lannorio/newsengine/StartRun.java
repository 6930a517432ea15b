/*
 * Drives one full app start. It loads the start folder's feed, blacklist, remote config, referrer
 * and ad data into a local backend server, the preferences and the ad queue. Then it runs the
 * application's onCreate again, opens the main activity and answers the consent dialog. Between
 * steps, settle and PlayStoreReferrer.await pump the main looper, because the app fetches on other
 * threads. At the end it prints the resulting state, walks the view tree for the feed text, and
 * draws the decor view into a PNG.
 */
package it.lannorio.newsengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import backend.BackendServer;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ConsentInfo;
import unnamed.RemoteConfigManager;

/**
 * The start command (see the README): the app and its launcher under Robolectric, against the
 * backend stand-in, with the data of the start/ folder. Prints what the app did and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartRun {
    /**
     * The data folder comes from the start.dir system property, else ../start relative to the
     * working directory.
     */
    public final Path dir = Paths.get(System.getProperty("start.dir", "../start"));

    @Test
    public void start() throws Exception {
        // The server must be running before the preferences are written, since its url() goes into
        // the servers, push and blacklist entries.
        BackendServer server = new BackendServer().start();
        server.feed = read("feed.json");
        server.blacklist = read("blacklist.txt");
        Application app = RuntimeEnvironment.getApplication();

        // The fetched remote config, pointed at the backend stand-in.
        Properties config = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("remote-config.properties"))) {
            config.load(in);
        }
        // Every key of the properties file is stored as a string. The three entries put after it
        // overwrite any key of the same name from the file with addresses on the local server.
        SharedPreferences.Editor store = app.getSharedPreferences("remote_config", 0).edit();
        config.forEach((key, value) -> store.putString((String) key, (String) value));
        // SERVERS_ARRAY holds a JSON array with the single server URL. commit writes
        // synchronously, so the app reads these values when its onCreate runs again.
        store.putString("SERVERS_ARRAY", new JSONArray().put(server.url()).toString())
                .putString("PUSH_URL", server.url() + "push")
                .putString("urls_blacklist", server.url() + "blacklist")
                .commit();
        // The install time is the current time in seconds. trim drops a trailing newline or spaces
        // from referrer.txt.
        PlayStoreReferrer.register(app, read("referrer.txt").trim(), System.currentTimeMillis() / 1000);
        JSONArray ads = new JSONArray(read("ads.json"));
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            // An entry without valueMicros queues an ad with a null value; the others get an EUR
            // AdValue of that many micros.
            AdValue value = ad.has("valueMicros") ? new AdValue(1, "EUR", ad.getLong("valueMicros")) : null;
            // Every ad gets the same solid green drawable as media, and missing text fields become
            // empty strings through optString.
            MobileAds.queueAd(new NativeAd(ad.getString("headline"), ad.optString("body"), ad.optString("callToAction"),
                    ad.optString("advertiser"), new MediaContent(new ColorDrawable(Color.rgb(0x2e, 0x7d, 0x32))), value));
        }

        // Robolectric created the app before the backend and the config were there: start it again.
        // Robolectric starts no content provider: WorkManager's initializer runs as the
        // manifest's InitializationProvider would run it.
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        app.onCreate();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The referrer fetch runs off the main thread; waiting for install_referrer in the default
        // preferences keeps the later print from racing it.
        PlayStoreReferrer.await(() -> prefs.contains("install_referrer"));
        LannorioRssReaderActivity activity = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // setup takes the activity through create, start and resume. The wait then lasts until the
        // app's own work has filled in slotConfig, or 5 s pass.
        PlayStoreReferrer.await(() -> activity.slotConfig != null);
        settle();
        // Only the latest dialog is looked at; if there is none, or it is no longer showing,
        // nothing is clicked.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Passing -Dconsent=refuse presses the negative button; any other value, accept by
        // default, presses the positive one.
        String choice = System.getProperty("consent", "accept");
        if (form != null && form.isShowing()) {
            form.getButton("refuse".equals(choice) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // A second settle lets the work started by the click finish before anything is printed.
        settle();

        RemoteConfigManager rcm = RemoteConfigManager.getInstance();
        System.out.println("== startup");
        System.out.println("theme: " + (rcm.darkMode ? "dark" : "light"));
        System.out.println("servers: " + String.join(" ", rcm.getServers()) + ", push URL: " + rcm.getPushUrl());
        System.out.println("ads config: " + rcm.configName + ", daily natives " + rcm.getDailyNatives(app));
        // Formatting the epoch date shows the output of the pretty time format the app chose.
        System.out.println("realm ready: " + rcm.realmReady + ", pretty time: " + rcm.getPrettyTime().format(new java.util.Date(0)));
        System.out.println("blacklist: " + rcm.getBlacklist());
        System.out.println("install referrer: " + prefs.getString("install_referrer", null) + " at " + prefs.getLong("install_time", 0));
        System.out.println("font: " + prefs.getString("fontText", "L"));
        System.out.println("== consent");
        System.out.println("choice: " + choice + ", status: " + new ConsentInfo(activity).getConsentStatus()
                + ", can request ads: " + new ConsentInfo(activity).canRequestAds()
                + ", ads disabled: " + activity.adsDisabled + ", persMode: " + activity.persMode);
        System.out.println("== feed");
        // An empty indent marks the top level, so only the outermost ad container adds the ad
        // prefix.
        print(activity.feedList, "");

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the w360dp-h760dp
        // qualifiers. Native graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws and the run fails.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/start.png (" + window.getWidth() + "x" + window.getHeight() + ")");
        server.stop();
    }

    /**
     * Reads one whole file of the data folder as UTF-8 text; a missing file throws and fails the
     * run.
     */
    public String read(String name) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(name)), "UTF-8");
    }

    /**
     * Runs the main looper, its delayed tasks included, while the executor's tasks finish.
     */
    public static void settle() throws InterruptedException {
        // Twenty rounds advance the looper clock by 50 ms each, 1 s of posted delays in all. Real
        // sleeps of 20 ms, about 0.4 s in total, give background threads time to post their
        // results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Prints the shown texts: a row a line, an ad row's texts after "ad:".
     */
    public static void print(View view, String indent) {
        // isShown requires the view and every ancestor to be visible, so hidden rows print
        // nothing. Buttons are TextViews, so their labels print too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup && view.isShown()) {
            ViewGroup group = (ViewGroup) view;
            boolean ad = view.getId() == R.id.card_view_ads || view.getId() == R.id.native_ad_view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Inside an ad container the indent becomes the non-empty ad prefix and is passed
                // on unchanged, so nested ad containers do not prefix twice.
                print(group.getChildAt(i), ad && indent.isEmpty() ? "  ad: " : indent);
            }
        }
    }
}
