// Stand-in for the Audience Network SDK set-up: always enabled (its mediation is part of the ad set-up); initialising only logs, as no SDK is linked.
package unnamed;

import android.content.Context;

public class AudienceNetworkHelper {

    public static boolean isEnabled(Context context) {
        return true;
    }

    public static void initialize(Context context) {
        AppLogger.info("AudienceNetwork", "initialized");
    }
}
