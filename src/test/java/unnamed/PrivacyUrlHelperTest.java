/*
 * Checks how PrivacyUrlHelper builds statement URLs from the ppskit_settings preferences. The
 * country comes from a stored code, else the detected one, and a China ROM flag switches types and
 * paths. Each call reports twice: the URL goes to a StatementCallback and the applied
 * PrivacyConfig to the static statement callback. run registers the latter first, then waits on
 * it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUrlHelperTest {
    /**
     * Query tails for URLs with a branch id and for those without; the version value follows each.
     */
    private static final String BRANCH = "&language=en-us&branchid=0&version=";
    private static final String LOCALE = "&language=en-us&version=";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = ctx.getSharedPreferences("ppskit_settings", Context.MODE_PRIVATE);
    private PrivacyConfig applied;

    @Before
    public void reset() {
        // The three static fields outlive a test, so each test starts with them empty and no host
        // carries over.
        PrivacyUrlHelper.privacyServerHost = PrivacyUrlHelper.amsServerUrl = PrivacyUrlHelper.h5ServerUrl = "";
    }

    /** Runs a call, waits for the observer and answers the URL the callback got before it. */
    private String run(Consumer<StatementCallback> call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The array lets the anonymous callback store the URL; onUrlUnavailable stores the marker
        // unavailable instead.
        String[] url = {null};
        PrivacyUrlHelper.setStatementCallback(config -> {
            applied = config;
            done.countDown();
        });
        call.accept(new StatementCallback() {
            public void onUrlReady(String u) {
                url[0] = u;
            }

            public void onUrlUnavailable() {
                url[0] = "unavailable";
            }
        });
        // A 5 s limit fails the test if the config callback never comes.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return url[0];
    }

    private void set(String key, String value) {
        // commit rather than apply, so the value is written before the helper reads it.
        settings.edit().putString(key, value).commit();
    }

    @Test
    public void fiveCallsOutsideChina() throws Exception {
        set("detected_country", "DE");
        set("branch_id", "7");
        // With DE detected and branch 7, the statement carries country DE and the branch id; the
        // other four pages use OVERSEA or COMMON instead of DE.
        assertEquals("https://privacy.example/privacy/oversea?country=DE" + BRANCH + "20231130&contenttag=default",
                run(cb -> PrivacyUrlHelper.configPrivacyStatement(ctx, cb, false)));
        assertEquals("privacyDE", applied.getStatementType());
        assertEquals("7", applied.getBranchId());
        // Ad-info and about-OAID pages use the tail without a branch id and end with an empty
        // script parameter.
        assertEquals("https://h5-eu.example/ad-info?country=OVERSEA" + LOCALE + "20221216&script=",
                run(cb -> PrivacyUrlHelper.configAdInfoUrl(ctx, cb)));
        assertEquals("https://h5-eu.example/oaid/about?country=COMMON" + LOCALE + "20201031&script=",
                run(cb -> PrivacyUrlHelper.configAboutOaid(ctx, cb)));
        assertEquals("https://privacy.example/oaid/statistics?country=OVERSEA" + BRANCH + "20221229&contenttag=default",
                run(cb -> PrivacyUrlHelper.configOaidStatisticsUrl(ctx, cb)));
        assertEquals("https://h5-eu.example/ad/why-this-ad?country=OVERSEA" + BRANCH + "20221229&contenttag=default",
                run(cb -> PrivacyUrlHelper.configWhyThisAdStatement(ctx, cb)));
    }

    @Test
    public void chinaTypesAndPaths() throws Exception {
        // The China ROM flag overrides the detected DE: every URL gets country CN, and the h5 host
        // becomes the CN one.
        settings.edit().putBoolean("china_rom", true).commit();
        set("detected_country", "DE");
        assertEquals("https://privacy.example/privacy/third-party?country=CN" + BRANCH + "20230927&contenttag=default",
                run(cb -> PrivacyUrlHelper.configPrivacyStatement(ctx, cb, false)));
        assertEquals("privacyThirdCN", applied.getStatementType());
        // Passing true picks the plain statement path and type privacyCN; false picks the
        // third-party ones.
        assertEquals("https://privacy.example/privacy/statement?country=CN" + BRANCH + "20230927&contenttag=default",
                run(cb -> PrivacyUrlHelper.configPrivacyStatement(ctx, cb, true)));
        assertEquals("privacyCN", applied.getStatementType());
        assertEquals("https://h5-cn.example/ad-info?country=CN" + LOCALE + "20221030&script=",
                run(cb -> PrivacyUrlHelper.configAdInfoUrl(ctx, cb)));
        assertEquals("https://h5-cn.example/ad/why-this-ad?country=CN" + BRANCH + "20221229&contenttag=default",
                run(cb -> PrivacyUrlHelper.configWhyThisAdStatement(ctx, cb)));
    }

    @Test
    public void storedCodeWinsAndUnknownBecomesEu() throws Exception {
        set("stored_country_code", "RU");
        set("detected_country", "DE");
        // The stored RU wins over the detected DE for the host, yet the country parameter stays
        // OVERSEA.
        assertTrue(run(cb -> PrivacyUrlHelper.configAdInfoUrl(ctx, cb)).startsWith("https://h5-ru.example/ad-info?country=OVERSEA&"));
        // With every setting cleared there is no country at all, so the helper uses EU and stores
        // it as stored_country_code.
        settings.edit().clear().commit();
        assertTrue(run(cb -> PrivacyUrlHelper.configPrivacyStatement(ctx, cb, false)).startsWith("https://privacy.example/privacy/oversea?country=EU&"));
        assertEquals("EU", settings.getString("stored_country_code", null));
    }

    @Test
    public void codeOfNoSiteGetsNoService() throws Exception {
        set("detected_country", "US");
        // US gets the NOSERVICE country and the plain h5 host.
        assertTrue(run(cb -> PrivacyUrlHelper.configAdInfoUrl(ctx, cb)).startsWith("https://h5.example/ad-info?country=NOSERVICE&"));
    }

    @Test
    public void remoteBaseReplacesLocalHost() throws Exception {
        set("detected_country", "DE");
        set("amsServer_DE", "https://ams.example/");
        set("h5Server_DE", "https://h5.remote/");
        assertTrue(run(cb -> PrivacyUrlHelper.configPrivacyStatement(ctx, cb, false)).startsWith("https://ams.example/privacy/oversea?country=DE&"));
        assertTrue(run(cb -> PrivacyUrlHelper.configAboutOaid(ctx, cb)).startsWith("https://h5.remote/oaid/about?country=COMMON&"));
    }

    @Test
    public void emptyUrlIsUnavailable() throws Exception {
        PrivacyConfig config = new PrivacyConfig();
        // An empty URL calls onUrlUnavailable and still passes the given config on; the assert
        // compares that same object.
        assertEquals("unavailable", run(cb -> PrivacyUrlHelper.notifyCallback("", cb, config)));
        assertEquals(config, applied);
    }
}
