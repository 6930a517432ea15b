// Stand-in for the AppLovin SDK set-up: always enabled (its mediation is part of the ad set-up); initialising only logs, as no SDK is linked.
package unnamed;

import android.content.Context;

public class ApplovinHelper {

    public static boolean isEnabled() {
        return true;
    }

    public static void initialize(Context context) {
        AppLogger.info("Applovin", "initialized");
    }
}
