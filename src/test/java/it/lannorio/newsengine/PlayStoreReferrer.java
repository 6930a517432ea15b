/*
 * Installs a store package that lists a referrer service, and routes that service's bind intent to
 * a ReferrerService carrying the given referrer and install time. This lets install-referrer
 * client code connect under Robolectric. register must run before the app binds. await then pumps
 * the main looper so that results posted there from the app's fetch thread get delivered.
 */
package it.lannorio.newsengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import playstore.ReferrerService;

/** Makes the Play Store and its referrer service (stubs/playstore) reachable under Robolectric. */
public class PlayStoreReferrer {

    /**
     * installBeginSeconds is in seconds, not milliseconds; the caller divides the current time in
     * milliseconds by 1000.
     */
    public static void register(Application app, String referrer, long installBeginSeconds) {
        ComponentName name = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ServiceInfo service = new ServiceInfo();
        service.packageName = name.getPackageName();
        service.name = name.getClassName();
        PackageInfo store = new PackageInfo();
        store.packageName = name.getPackageName();
        store.versionCode = 80837300; // the lowest the client accepts
        store.services = new ServiceInfo[]{service};
        // Installing the package with its service listed lets package-manager queries for the
        // store and that service find them.
        shadowOf(app.getPackageManager()).installPackage(store);
        // The shadow hands the ReferrerService only to a bind whose intent matches this action and
        // explicit component.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name,
                new ReferrerService(referrer, installBeginSeconds));
    }

    /** Runs the main looper until done holds, for at most 5 s (the app fetches on its own thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 10 ms sleep each cap the wait at about 5 s plus idle time. A timeout
        // returns quietly, so the caller's next step must notice a condition that never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
