/*
 * Builds URLs for five kinds of statement page and hands each one to a StatementCallback. Each
 * config method wraps its work in a Runnable passed to r.b. Inside, it picks the China or
 * non-China branch, loads a country code, creates a PrivacyConfig and builds a local URL from a
 * host and a path. It swaps in a remote base URL when that lookup is non-empty, then fills the
 * config and appends query parameters. All calls share the static callback field and three cached
 * server strings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.beans.inner.CountryCodeBean;
import com.huawei.openalliance.ad.ppskit.mc;
import com.huawei.openalliance.ad.ppskit.q;
import com.huawei.openalliance.ad.ppskit.utils.ServerConfig;
import com.huawei.openalliance.ad.ppskit.utils.ae;
import com.huawei.openalliance.ad.ppskit.utils.ct;
import com.huawei.openalliance.ad.ppskit.utils.dk;
import com.huawei.openalliance.ad.ppskit.utils.dn;
import com.huawei.openalliance.ad.ppskit.utils.dw;

import java.util.Locale;

public abstract class PrivacyUrlHelper {

    /**
     * Optional observer. When it is non-null, dispatchUrl passes it the finished PrivacyConfig
     * after each callback, whether or not a URL was produced.
     */
    public static StatementObserver statementCallback;
    /**
     * The three cached strings start empty. Each getter re-runs its lookup while its field is
     * still empty, so an empty lookup result is tried again on the next call, while a non-empty
     * one is reused without a new lookup.
     */
    public static String privacyServerHost = "";
    public static String amsServerUrl = "";
    public static String h5ServerUrl = "";

    public static void setStatementCallback(StatementObserver statementCallback) {
        PrivacyUrlHelper.statementCallback = statementCallback;
    }

    /**
     * Joins the default locale's language and country with a hyphen, each lowercased using the
     * default locale; for example, language en and country US give en-us, and an empty country
     * gives en-.
     */
    public static String getLocaleTag() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()) + "-" +
                Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
    }

    public static boolean isChina(Context context) {
        return q.a(context).c();
    }

    /**
     * The branch decides the path key and the version string. China with isInHmsCore false
     * switches the statement type to privacyThirdCN and uses the third path; China with
     * isInHmsCore true keeps privacy plus the country code; every other case uses the oversea path
     * and its own version string.
     */
    public static void configPrivacyStatement(final Context context, final StatementCallback callback, final boolean isInHmsCore) {
        com.huawei.openalliance.ad.ppskit.utils.r.b(new Runnable() {
            @Override
            public void run() {
                boolean isChina = isChina(context);
                mc.b("PrivacyUrlUtil", "config privacy statement url, isChina: %s, isInHms: %s.", isChina, isInHmsCore);
                String countryCode = loadCountryCode(context, isChina);
                PrivacyConfig privacyConfig = createConfig(countryCode);
                // Default version string, replaced only in the non-China branch below.
                String statementDate = "20230927";

                String path;
                if (isChina && !isInHmsCore) {
                    privacyConfig.setStatementType("privacyThirdCN");
                    path = dk.a(context, "hiad_privacyThirdPath");
                } else if (isChina) {
                    path = dk.a(context, "hiad_privacyPath");
                } else {
                    path = dk.a(context, "hiad_privacyOverseaPath");
                    statementDate = "20231130";
                }
                // The country code is appended to whichever path was chosen, so for EU the oversea
                // path ends in EU; the same path is reused with the remote base below.
                path += countryCode;

                // The URL built on the cached privacy host is only a fallback; a non-empty result
                // from getAmsUrl replaces the host part and keeps the path.
                String url = getPrivacyHost(context) + path;
                String baseUrl = getAmsUrl(context, countryCode);
                if (TextUtils.isEmpty(baseUrl)) {
                    mc.b("PrivacyUrlUtil", "grs url return null or empty, use local defalut url.");
                } else {
                    url = baseUrl + path;
                }

                // Must come before the append step, because appendBranchParams reads the language
                // and version that this call sets on privacyConfig.
                saveConfigInfo(context, privacyConfig, statementDate);
                notifyCallback(appendBranchParams(url, privacyConfig), callback, privacyConfig);
            }
        });
    }

    /**
     * config new statement url
     *
     * @param context current context
     * @param callback StatementCallback
     */
    public static void configAdInfoUrl(final Context context, final StatementCallback callback) {
        // Follows the same flow as configPrivacyStatement but against the H5 server. The local H5
        // base is chosen by country code, the path ends with the value from resolveNoServiceUrl,
        // and locale parameters with script are appended instead of branch parameters.
        com.huawei.openalliance.ad.ppskit.utils.r.b(new Runnable() {
            @Override
            public void run() {
                boolean isChina = isChina(context);
                mc.b("PrivacyUrlUtil", "config ad info url, isChina: %s.", isChina);
                String countryCode = loadCountryCode(context, isChina);
                PrivacyConfig privacyConfig = createConfig(countryCode);
                String h5BaseUrl = getLocalH5Url(context, countryCode);
                String noService = resolveNoServiceUrl(countryCode, isChina);
                String adInfoPath = dk.a(context, "hiad_adInfoPath") + noService;
                String filePath = h5BaseUrl + adInfoPath;
                String h5RemoteBaseUrl = getH5BaseUrl(context, countryCode);
                if (TextUtils.isEmpty(h5RemoteBaseUrl)) {
                    mc.b("PrivacyUrlUtil", "configAdInfoUrl grs url return null or empty, use local defalut url.");
                } else {
                    filePath = h5RemoteBaseUrl + adInfoPath;
                }
                String statementDate;
                // The version string depends only on isChina, not on the country code.
                if (isChina) {
                    statementDate = "20221030";
                } else {
                    statementDate = "20221216";
                }
                saveConfigInfo(context, privacyConfig, statementDate);
                notifyCallback(appendLocaleParams(filePath, privacyConfig), callback, privacyConfig);
            }
        });
    }

    public static void configAboutOaid(final Context context, final StatementCallback callback) {
        com.huawei.openalliance.ad.ppskit.utils.r.b(new Runnable() {
            @Override
            public void run() {
                boolean isChina = isChina(context);
                mc.b("PrivacyUrlUtil", "config aboutOaid url, isChina: %s", isChina);
                String countryCode = loadCountryCode(context, isChina);
                PrivacyConfig privacyConfig = createConfig(countryCode);
                // The path suffix is the fixed COMMON for every region, so only the base URL
                // varies with the country code.
                String oaidPath = dk.a(context, "hiad_oaidPath") + "COMMON";
                String aboutOaidUrl = getLocalH5Url(context, countryCode) + oaidPath;
                String h5RemoteBaseUrl = getH5BaseUrl(context, countryCode);
                if (TextUtils.isEmpty(h5RemoteBaseUrl)) {
                    mc.b("PrivacyUrlUtil", "configAboutOaidUrl grs url return null or empty, use local defalut url.");
                } else {
                    aboutOaidUrl = h5RemoteBaseUrl + oaidPath;
                }
                String statementDate = "20201031";
                saveConfigInfo(context, privacyConfig, statementDate);
                notifyCallback(appendLocaleParams(aboutOaidUrl, privacyConfig), callback, privacyConfig);
            }
        });
    }

    public static void configOaidStatisticsUrl(final Context context, final StatementCallback callback) {
        com.huawei.openalliance.ad.ppskit.utils.r.b(new Runnable() {
            @Override
            public void run() {
                boolean isChina = isChina(context);
                mc.b("PrivacyUrlUtil", "config oaid statistics url, isChina: %s", isChina);
                String countryCode = loadCountryCode(context, isChina);
                PrivacyConfig privacyConfig = createConfig(countryCode);
                // The suffix is OVERSEA outside China and CN inside it.
                String oaidRegion = getOaidRegionCode(isChina);
                String oaidStatisticsPath = dk.a(context, "hiad_statisticsPath") + oaidRegion;
                // Fallback built on the privacy host, replaced when getAmsUrl returns a non-empty
                // base, as in configPrivacyStatement.
                String oaidStatisticsUrl = getPrivacyHost(context) + oaidStatisticsPath;
                String baseUrl = getAmsUrl(context, countryCode);
                if (TextUtils.isEmpty(baseUrl)) {
                    mc.b("PrivacyUrlUtil", "configOAIDStatisticsUrl grs url return null or empty, use local defalut url.");
                } else {
                    oaidStatisticsUrl = baseUrl + oaidStatisticsPath;
                }
                String statementDate = "20221229";
                saveConfigInfo(context, privacyConfig, statementDate);
                notifyCallback(appendBranchParams(oaidStatisticsUrl, privacyConfig), callback, privacyConfig);
            }
        });
    }

    public static void configWhyThisAdStatement(final Context context, final StatementCallback callback) {
        com.huawei.openalliance.ad.ppskit.utils.r.b(new Runnable() {
            @Override
            public void run() {
                boolean isChina = isChina(context);
                mc.b("PrivacyUrlUtil", "config whyThisAdStatement url, isChina: %s", isChina);
                String countryCode = loadCountryCode(context, isChina);
                PrivacyConfig privacyConfig = createConfig(countryCode);
                // The country part is appended directly to this path string; no separator is added
                // here.
                String whyThisAdPath = dk.a(context, "haid_third_ad_info");
                if (isChina) {
                    whyThisAdPath += "country=CN";
                } else {
                    whyThisAdPath += "country=OVERSEA";
                }
                String whyThisAdStatementUrl = getLocalH5Url(context, countryCode) + whyThisAdPath;
                String h5RemoteBaseUrl = getH5BaseUrl(context, countryCode);
                if (TextUtils.isEmpty(h5RemoteBaseUrl)) {
                    mc.b("PrivacyUrlUtil", "configWhyThisAdStatementUrl grs url return null or empty, use local defalut url.");
                } else {
                    whyThisAdStatementUrl = h5RemoteBaseUrl + whyThisAdPath;
                }

                String statementDate = "20221229";
                saveConfigInfo(context, privacyConfig, statementDate);
                notifyCallback(appendBranchParams(whyThisAdStatementUrl, privacyConfig), callback, privacyConfig);
            }
        });
    }

    /**
     * Thin wrapper; the work is done in fillConfig.
     */
    public static void saveConfigInfo(Context context, PrivacyConfig privacyConfig, String statementDate) {
        fillConfig(context, privacyConfig, statementDate);
    }

    public static void notifyCallback(String url, StatementCallback callback, PrivacyConfig config) {
        dispatchUrl(url, callback, config);
    }

    /**
     * A non-empty value from ct.a(context).o() is returned at once. Otherwise China gives CN, and
     * other regions use CountryCodeBean.a(), with UNKNOWN in any letter case mapped to EU. Only
     * this fallback path passes the chosen code to ct.a(context).k before returning.
     */
    public static String loadCountryCode(Context context, boolean isChina) {
        String countryCode = ct.a(context).o();
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        if (isChina) {
            countryCode = "CN";
        } else {
            CountryCodeBean countryCodeBean = new CountryCodeBean(context);
            countryCode = countryCodeBean.a();
            if ("UNKNOWN".equalsIgnoreCase(countryCode)) {
                countryCode = "EU";
            }

        }
        ct.a(context).k(countryCode);
        return countryCode;
    }

    /**
     * In China the country code itself is the suffix. Elsewhere the method returns OVERSEA when
     * any of ae.b, ae.c or ae.d holds for the code, and NOSERVICE when none of them does.
     */
    public static String resolveNoServiceUrl(String countryCode, boolean isChina) {
        if (isChina) {
            return countryCode;
        } else {
            return !ae.b(countryCode, null) && !ae.c(countryCode, null) && !ae.d(countryCode, null) ? "NOSERVICE" : "OVERSEA";
        }
    }

    /**
     * Each parameter is added with a leading ampersand, and nothing checks for an existing query.
     * With url X, language en-us, version V and script S, the result is
     * X&language=en-us&version=V&script=S.
     */
    public static String appendLocaleParams(String url, PrivacyConfig config) {
        return url + "&language=" + config.getLanguage() + "&version=" + config.getVersion() + "&script=" + config.getScript();
    }

    /**
     * Unlike appendLocaleParams, this adds no script. The branchid is the literal 0 rather than
     * the branch id that fillConfig stores, and contenttag is always default.
     */
    public static String appendBranchParams(String url, PrivacyConfig config) {
        return url + "&language=" + config.getLanguage() + "&branchid=" + "0" + "&version=" + config.getVersion() + "&contenttag=default";
    }

    public static String getPrivacyHost(Context context) {
        if (TextUtils.isEmpty(privacyServerHost)) {
            privacyServerHost = dk.a(context, "hiad_privacyServer_host");
        }
        return privacyServerHost;
    }

    /**
     * The lookup key is amsServer joined to dk.a(context). The result is passed through dw.a for
     * the mc.a call and kept in amsServerUrl, so later calls return the kept value without a new
     * lookup while it is non-empty.
     */
    public static String getAmsUrl(Context context, String countryCode) {
        if (TextUtils.isEmpty(amsServerUrl)) {
            amsServerUrl = com.huawei.openalliance.ad.ppskit.r.a(context)
                    .a(context, ServerConfig.a(), countryCode, ServerConfig.c(), "amsServer" + dk.a(context));
            mc.a("PrivacyUrlUtil",
                    "app: %s base url for %s is: %s",
                    ServerConfig.a(),
                    "amsServer",
                    dw.a(amsServerUrl)
            );

        }

        return amsServerUrl;
    }

    /**
     * Uses the same caching as getAmsUrl, but with the h5Server key and its own field, so the two
     * base URLs are cached separately.
     */
    public static String getH5BaseUrl(Context context, String countryCode) {
        if (TextUtils.isEmpty(h5ServerUrl)) {
            h5ServerUrl = com.huawei.openalliance.ad.ppskit.r.a(context)
                    .a(context, ServerConfig.a(), countryCode, ServerConfig.c(), "h5Server" + dk.a(context));
            mc.a("PrivacyUrlUtil",
                    "app: %s base url for %s is: %s",
                    ServerConfig.a(),
                    "h5Server",
                    dw.a(h5ServerUrl)
            );
        }
        return h5ServerUrl;
    }

    /**
     * The first of ae.a, ae.b, ae.c and ae.d that holds, checked in that order, selects the CN,
     * HK, EU or RU suffixed key; if none holds, the unsuffixed key is kept after the mc.c call. In
     * every case the key is resolved through dk.a.
     */
    public static String getLocalH5Url(Context context, String countryCode) {
        String h5ServerName = "haid_h5_content_server";

        if (ae.a(countryCode, null)) {
            h5ServerName = "haid_h5_content_server_CN";
        } else if (ae.b(countryCode, null)) {
            h5ServerName = "haid_h5_content_server_HK";
        } else if (ae.c(countryCode, null)) {
            h5ServerName = "haid_h5_content_server_EU";
        } else if (ae.d(countryCode, null)) {
            h5ServerName = "haid_h5_content_server_RU";
        } else {
            mc.c("PrivacyUrlUtil", "getLocalH5ServerUrl error, countryCode not belong to any site.");
        }

        return dk.a(context, h5ServerName);
    }

    /**
     * A null or empty URL goes to onUrlUnavailable instead of onUrlReady. The callback must be
     * non-null because it is called on both paths, while the static statementCallback is skipped
     * when it is unset.
     */
    public static void dispatchUrl(String url, StatementCallback callback, PrivacyConfig config) {
        if (!TextUtils.isEmpty(url)) {
            mc.b("PrivacyUrlUtil", "statement url= %s", dw.a(url));
            callback.onUrlReady(url);
        } else {
            callback.onUrlUnavailable();
        }

        if (statementCallback != null) {
            statementCallback.onConfigApplied(config);
        }

    }

    public static String getOaidRegionCode(boolean isChina) {
        String region = "OVERSEA";
        if (isChina) {
            region = "CN";
            mc.c("PrivacyUrlUtil", "should never enter here, oaid statistics not available for china rom.");
        }
        return region;
    }

    /**
     * Changes the given config in place, setting the version, the language from getLocaleTag and
     * the branch id from dn.e; the append helpers later read these values.
     */
    public static void fillConfig(Context context, PrivacyConfig config, String statementVersion) {
        String locale = getLocaleTag();
        String branchid = dn.e(context);
        config.setVersion(statementVersion);
        config.setLanguage(locale);
        config.setBranchId(branchid);
    }

    /**
     * The statement type is privacy followed by the country code, for example privacyCN for CN;
     * configPrivacyStatement may overwrite it afterwards.
     */
    public static PrivacyConfig createConfig(String countryCode) {
        PrivacyConfig config = new PrivacyConfig();
        String statementType = "privacy" + countryCode;
        config.setStatementType(statementType);
        return config;
    }
}
