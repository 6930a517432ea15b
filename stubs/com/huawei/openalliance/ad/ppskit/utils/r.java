// Stand-in for the Huawei ads kit's background runner: runs tasks one by one on a daemon thread.
package com.huawei.openalliance.ad.ppskit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class r {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ppskit-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void b(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
