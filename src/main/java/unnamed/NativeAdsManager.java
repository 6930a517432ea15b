/*
 * Serves ads into list positions, each identified by a slot and an index, from two sources:
 * positions flagged as first get a placeholder built by NativeAdViewFactory, and the other
 * positions get native ads from a Google Mobile Ads AdLoader. Loaded ads and waiting positions
 * meet through two FIFO queues: showAd takes a stocked ad or queues the position, and
 * onNativeAdLoaded fills the oldest queued position or stocks the ad. Both paths request another
 * load whenever the stock is empty. Served positions are recorded, so asking again for the same
 * slot and index re-renders the same ad. Calls made before initialize are queued, and loads are
 * posted on the Handler set by getInstance.
 */
package unnamed;

import it.lannorio.newsengine.R;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import it.lannorio.newsengine.LannorioRssReaderActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdsManager {

    /**
     * Set only by initialize. Until then, loadAd and loadAdWithNeighbors do nothing and showAd
     * queues positions instead of serving them.
     */
    public boolean initialized;
    public AdRequestConfig adConfig;
    public AdLoader adLoader;
    /**
     * Holds AdEntry records for positions already served. showAd scans it linearly by slot and
     * index.
     */
    public ArrayList loadedAds;
    /**
     * Holds PendingAd positions still waiting for a native ad. onNativeAdLoaded polls the oldest
     * first.
     */
    public ConcurrentLinkedQueue pendingAds;
    /**
     * Holds loaded NativeAd objects not yet given a position. Whenever it is found empty, another
     * load is requested.
     */
    public ConcurrentLinkedQueue pendingNativeAds;
    /**
     * Holds placeholder positions requested before initialize. initialize replays them through
     * addAdView.
     */
    public final ConcurrentLinkedQueue queuedLoads;
    /**
     * Replaced on every getInstance call. The delayed load requests are posted on it.
     */
    public Handler handler;
    public LannorioRssReaderActivity activity;
    public String adId;
    public static NativeAdsManager instance;

    public static class PendingAd {
        public int adSlot;
        public int adIndex;
        public LinearLayout container;
    }

    /**
     * nativeAd holds either a NativeAd or the placeholder object from NativeAdViewFactory, and
     * renderAd picks the drawing path by that type. fromQueue is set true only when
     * onNativeAdLoaded matches an ad to a waiting position.
     */
    public static class AdEntry {
        public int adSlot;
        public int adIndex;
        public Object nativeAd;
        public boolean fromQueue;
    }

    /**
     * Keeps the context of the original request so that the replay in initialize can pass it to
     * addAdView.
     */
    public static class QueuedAd {
        public Context context;
        public int adSlot;
        public int adIndex;
        public LinearLayout container;
    }

    /**
     * The context argument is not stored. Everything needed to load ads is set later by
     * initialize.
     */
    public NativeAdsManager(Context context) {
        initialized = false;
        loadedAds = new ArrayList();
        pendingAds = new ConcurrentLinkedQueue();
        pendingNativeAds = new ConcurrentLinkedQueue();
        queuedLoads = new ConcurrentLinkedQueue();
    }

    /**
     * The anonymous runnables and listeners use these static accessors, so they read the manager's
     * fields as they are when they run, not when they were posted.
     */
    public static AdRequestConfig getAdConfig(NativeAdsManager manager) {
        return manager.adConfig;
    }

    public static AdLoader getAdLoader(NativeAdsManager manager) {
        return manager.adLoader;
    }

    public static LannorioRssReaderActivity getActivity(NativeAdsManager manager) {
        return manager.activity;
    }

    public static String getAdId(NativeAdsManager manager) {
        return manager.adId;
    }

    /**
     * Only the first call creates the shared instance. Each call creates a new Handler, which
     * binds to the Looper of the calling thread, so the caller's thread must have a Looper.
     */
    public static NativeAdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdsManager(context);
        }
        instance.handler = new Handler();
        return instance;
    }

    /**
     * If the entry holds a placeholder and NativeAdViewFactory is unavailable, nothing is drawn
     * and the container is left unchanged.
     */
    public void renderAd(Context context, LinearLayout container, AdEntry entry) {
        Object nativeAd = entry.nativeAd;
        if (nativeAd instanceof NativeAd) {
            bindNativeAdView(context, container, entry);
        } else if (NativeAdViewFactory.isAvailable()) {
            NativeAdViewFactory.renderLegacyAd(context, container, entry);
        }
    }

    /**
     * Example: if pendingAds holds slot 2, index 5, the new ad is recorded for that position and
     * drawn into its saved container. If no position is waiting, the ad joins pendingNativeAds
     * instead.
     */
    public void onNativeAdLoaded(Context context, NativeAd nativeAd) {
        PendingAd pendingAd = (PendingAd) pendingAds.poll();
        if (pendingAd == null) {
            pendingNativeAds.add(nativeAd);
        } else {
            AdEntry adEntry = new AdEntry();
            adEntry.adSlot = pendingAd.adSlot;
            adEntry.adIndex = pendingAd.adIndex;
            adEntry.nativeAd = nativeAd;
            adEntry.fromQueue = true;
            loadedAds.add(adEntry);
            renderAd(context, pendingAd.container, adEntry);
        }
        // The stock is empty after a match, so another load starts at once. After stocking, the
        // size is 1 and no new request is made.
        if (pendingNativeAds.size() < 1) {
            loadAd(context);
        }
    }

    /**
     * Binds the ad's assets into the NativeAdView inside the container's card and registers them
     * with it.
     */
    public void bindNativeAdView(Context context, LinearLayout container, final AdEntry entry) {
        NativeAd nativeAd = (NativeAd) entry.nativeAd;
        container.setVisibility(View.VISIBLE);
        CardView cardView = container.findViewById(R.id.card_view_ads);
        cardView.setVisibility(View.VISIBLE);
        NativeAdView nativeAdView = cardView.findViewById(R.id.native_ad_view);
        // The container and card have already been made visible, so a layout without a
        // NativeAdView shows an empty card.
        if (nativeAdView == null) {
            return;
        }
        // The headline is the only asset bound without a null check, so the layout must contain
        // ad_headline.
        TextView headlineView = nativeAdView.findViewById(R.id.ad_headline);
        headlineView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(headlineView);
        TextView bodyView = nativeAdView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            bodyView.setText(nativeAd.getBody());
            nativeAdView.setBodyView(bodyView);
        }
        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView);
        }
        // Media is attached only when both the ad's content and the MediaView exist.
        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null && mediaView != null) {
            mediaView.setMediaContent(mediaContent);
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
            mediaView.setVisibility(View.VISIBLE);
            // The MediaView adds its image child later. This listener turns on adjustViewBounds
            // for each ImageView child so the image keeps its aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        String callToAction = nativeAd.getCallToAction();
        if (callToAction != null) {
            TextView ctaView = nativeAdView.findViewById(R.id.itemCallToAction);
            if (ctaView != null) {
                ctaView.setText(callToAction);
                nativeAdView.setCallToActionView(ctaView);
            }
        }
        // The advertiser text is shown but not registered as an asset view, unlike the headline,
        // body and call to action.
        String advertiser = nativeAd.getAdvertiser();
        if (advertiser != null) {
            TextView advertiserView = nativeAdView.findViewById(R.id.itemAdvertiser);
            if (advertiserView != null) {
                advertiserView.setText(advertiser);
            }
        }
        // setNativeAd runs last, after every asset view has been registered on the NativeAdView.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Stores the config and activity, decides from remote config which sources are allowed, builds
     * the AdLoader, and then serves whatever was queued before initialization.
     */
    public void initialize(final LannorioRssReaderActivity activity, AdRequestConfig adRequestConfig) {
        this.adConfig = adRequestConfig;
        this.activity = activity;
        RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
        // The placeholder source needs both the remote flag and an available NativeAdViewFactory.
        boolean canLoadTaboola = remoteConfig.canShowTaboolas(activity) && NativeAdViewFactory.isAvailable();
        boolean canLoadNative = remoteConfig.canShowNatives(activity);
        if (canLoadTaboola) {
            NativeAdViewFactory.applyPersonalization(activity, adRequestConfig.personalizationMode == 2);
        }
        if (canLoadNative) {
            // personalizationMode 2 selects the personalized ad unit string. Any other value
            // selects the non-personalized one.
            String nativeAdId = adRequestConfig.personalizationMode == 2 ? activity.getString(R.string.AdMobNativeAdsPersID) : activity.getString(R.string.AdMobNativeAdsNonPersID);
            this.adId = nativeAdId;
            this.adLoader = new AdLoader.Builder(activity, nativeAdId)
                    .forNativeAd(new AdLoadedListener(this, nativeAdId, activity))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            AppLogger.debug("NativeAds", "Admob onNativeAdClicked");
                            JSONObject eventParams = new JSONObject();
                            try {
                                eventParams.put("ad_id", NativeAdsManager.getAdId(NativeAdsManager.this));
                                if (activity instanceof LannorioRssReaderActivity) {
                                    eventParams.put("pers", activity.persMode == 2);
                                }
                                eventParams.put("source", "AdMob");
                                eventParams.put("ad_config", RemoteConfigManager.getInstance().configName);
                                AnalyticsLogger.logEvent(activity, "ad:sponsored_content:clicked", eventParams);
                            } catch (NullPointerException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            AppLogger.error("NativeAds", "Admob native failed to load " + error.toString());
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            JSONObject eventParams = new JSONObject();
                            try {
                                eventParams.put("ad_id", NativeAdsManager.getAdId(NativeAdsManager.this));
                                if (activity instanceof LannorioRssReaderActivity) {
                                    eventParams.put("pers", activity.persMode == 2);
                                }
                                eventParams.put("source", "AdMob");
                                eventParams.put("ad_config", RemoteConfigManager.getInstance().configName);
                                AnalyticsLogger.logEvent(activity, "ad:sponsored_content:shown", eventParams);
                            } catch (NullPointerException | JSONException e) {
                                e.printStackTrace();
                            }
                            // The native count is decremented on every impression, even when
                            // logging the event failed.
                            RemoteConfigManager.getInstance().decrementNativeCount(activity);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(0)
                            .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                            .build())
                    .build();
        }
        // Must be set before loadAd, which does nothing until initialized. Queued placeholders
        // are replayed below. Native positions queued earlier stay in pendingAds and are filled as
        // loads arrive.
        this.initialized = true;
        // Each queued placeholder position is drawn now through addAdView.
        if (canLoadTaboola) {
            Iterator<QueuedAd> iterator = queuedLoads.iterator();
            while (iterator.hasNext()) {
                QueuedAd ad = iterator.next();
                addAdView(ad.context, ad.adSlot, ad.adIndex, ad.container);
            }
        }
        // Starts the first native load so the stock begins to fill.
        if (canLoadNative) {
            loadAd(activity);
        }
    }

    /**
     * Posts the request 25 ms later on the stored handler. The config type and canShowNatives are
     * checked again when it runs, so a change in between skips the request.
     */
    public void loadAd(final Context context) {
        if (initialized) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
                    if (NativeAdsManager.getAdConfig(NativeAdsManager.this) instanceof AdRequestFactory && remoteConfig.canShowNatives(context)) {
                        NativeAdsManager.getAdLoader(NativeAdsManager.this).loadAd(((AdRequestFactory) NativeAdsManager.getAdConfig(NativeAdsManager.this)).createRequestBuilder(true).build());
                    }
                }
            }, 25);
        }
    }

    /**
     * Like loadAd, but sends URLs of items around the ad position as neighboring content when the
     * slot's items are known. Otherwise it falls back to a plain request.
     */
    public void loadAdWithNeighbors(final Context context, final int adSlot, final int adIndex) {
        // Needs initialize to have run and uses the same 25 ms post and run-time checks as loadAd.
        if (initialized) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
                    if (NativeAdsManager.getAdConfig(NativeAdsManager.this) instanceof AdRequestFactory && remoteConfig.canShowNatives(context)) {
                        AdRequest.Builder requestBuilder = null;
                        // The neighbor path needs the slot to exist in the activity's slot list.
                        if (NativeAdsManager.getActivity(NativeAdsManager.this) != null && NativeAdsManager.getActivity(NativeAdsManager.this).slotConfig != null && NativeAdsManager.getActivity(NativeAdsManager.this).slotConfig.slots != null && NativeAdsManager.getActivity(NativeAdsManager.this).slotConfig.slots.size() > adSlot) {
                            AdSlotData adSlotData = NativeAdsManager.getActivity(NativeAdsManager.this).slotConfig.slots.get(adSlot);
                            // adIndex must be between 1 and items.size(), inclusive, so that
                            // adIndex - 1 is a valid item.
                            if (adSlotData != null && adSlotData.contentGroup != null && adSlotData.contentGroup.items != null && adSlotData.contentGroup.items.size() >= adIndex && adIndex > 0) {
                                requestBuilder = ((AdRequestFactory) NativeAdsManager.getAdConfig(NativeAdsManager.this)).createRequestBuilder(false);
                                // Surrounding item URLs are sent as neighboring content for the ad request
                                List<String> neighbors = new ArrayList<>();
                                // Example: with 10 items and adIndex 4, the URLs of items 3, 5 and
                                // 9 are sent. With 5 items and adIndex 4, only item 3 is sent,
                                // because 5 > 5 is false.
                                neighbors.add(adSlotData.contentGroup.items.get(adIndex - 1).url);
                                if (adSlotData.contentGroup.items.size() > adIndex + 1) {
                                    neighbors.add(adSlotData.contentGroup.items.get(adIndex + 1).url);
                                }
                                if (adSlotData.contentGroup.items.size() > adIndex + 2) {
                                    neighbors.add(adSlotData.contentGroup.items.get(adSlotData.contentGroup.items.size() - 1).url);
                                }
                                requestBuilder.setNeighboringContentUrls(neighbors);
                            }
                        }
                        // The plain request uses createRequestBuilder(true), and the neighbor
                        // request above uses createRequestBuilder(false).
                        AdRequest.Builder builder = requestBuilder == null ? ((AdRequestFactory) NativeAdsManager.getAdConfig(NativeAdsManager.this)).createRequestBuilder(true) : requestBuilder;
                        NativeAdsManager.getAdLoader(NativeAdsManager.this).loadAd(builder.build());
                    }
                }
            }, 25);
        }
    }

    /**
     * Builds a placeholder entry for a first position, records it and draws it at once.
     */
    public void addAdView(final Context context, int adSlot, int adIndex, final LinearLayout container) {
        final AdEntry adEntry = new AdEntry();
        adEntry.adSlot = adSlot;
        adEntry.adIndex = adIndex;
        adEntry.fromQueue = false;
        adEntry.nativeAd = NativeAdViewFactory.createPlaceholder(context, container, adEntry);
        loadedAds.add(adEntry);
        renderAd(context, container, adEntry);
        // The refresh runs 25 ms later on a new Handler bound to the calling thread, not on the
        // manager's handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeAdViewFactory.refreshPlaceholder(context, container, adEntry);
            }
        }, 25);
    }

    /**
     * Checks in order: a position already served is re-rendered, a position already waiting is
     * left alone, and otherwise the position is served or queued by its kind.
     */
    public void showAd(Context context, int adSlot, int adIndex, final LinearLayout container, boolean isFirst) {
        RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
        if (initialized) {
            Iterator<AdEntry> loadedIterator = loadedAds.iterator();
            while (true) {
                if (!loadedIterator.hasNext()) {
                    break;
                }
                AdEntry entry = loadedIterator.next();
                if (entry.adSlot == adSlot && entry.adIndex == adIndex) {
                    renderAd(context, container, entry);
                    return;
                }
            }
            Iterator<PendingAd> pendingIterator = pendingAds.iterator();
            while (true) {
                if (!pendingIterator.hasNext()) {
                    break;
                }
                PendingAd pendingAd = pendingIterator.next();
                // The waiting request keeps the container it was first queued with, and the
                // arriving ad is drawn there, not into this call's container.
                if (pendingAd.adSlot == adSlot && pendingAd.adIndex == adIndex) {
                    return;
                }
            }
            // First positions get placeholders only, never native ads.
            if (isFirst) {
                if (remoteConfig.canShowTaboolas(context)) {
                    addAdView(context, adSlot, adIndex, container);
                }
            } else if (remoteConfig.canShowNatives(context)) {
                Object nativeAdObj = pendingNativeAds.poll();
                if (nativeAdObj == null) {
                    PendingAd pendingAd = new PendingAd();
                    pendingAd.adSlot = adSlot;
                    pendingAd.adIndex = adIndex;
                    pendingAd.container = container;
                    pendingAds.add(pendingAd);
                } else {
                    // fromQueue keeps its default of false here, because the ad came from the
                    // stock and not from a waiting position.
                    AdEntry entry = new AdEntry();
                    entry.adSlot = adSlot;
                    entry.adIndex = adIndex;
                    entry.nativeAd = nativeAdObj;
                    loadedAds.add(entry);
                    renderAd(context, container, entry);
                }
                // Refills the stock, sending the URLs of nearby items when they are known.
                if (pendingNativeAds.size() < 1) {
                    loadAdWithNeighbors(context, adSlot, adIndex);
                }
            }
        } else if (isFirst) {
            if (remoteConfig.canShowTaboolas(context)) {
                QueuedAd queuedAd = new QueuedAd();
                queuedAd.context = context;
                queuedAd.adSlot = adSlot;
                queuedAd.adIndex = adIndex;
                queuedAd.container = container;
                queuedLoads.add(queuedAd);
            }
        } else if (remoteConfig.canShowNatives(context)) {
            PendingAd pendingAd = new PendingAd();
            pendingAd.adSlot = adSlot;
            pendingAd.adIndex = adIndex;
            pendingAd.container = container;
            pendingAds.add(pendingAd);
        }
    }
}
