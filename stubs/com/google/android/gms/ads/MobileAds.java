// Stand-in for Google Mobile Ads' MobileAds: SDK start and app volume, plus the ad server's queue of ads that answer loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobileAds {
    public static volatile boolean initialized;
    public static volatile float appVolume = 1.0f;
    public static volatile boolean appMuted;
    /** Ads the server answers loads with, oldest first; a run or a test queues them. */
    public static final Queue<NativeAd> servedAds = new ConcurrentLinkedQueue<>();
    /** Every request the server received. */
    public static final List<AdRequest> requests = new CopyOnWriteArrayList<>();

    /**
     * Only sets a flag. The real SDK starts in the background and can report completion to a
     * listener.
     */
    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    /** Queues an ad for the server to answer the next load with. */
    public static void queueAd(NativeAd ad) {
        servedAds.add(ad);
    }
}
