/*
 * Shows the launcher list: each slot's articles from the first configured server, with one ad row
 * placed among them. onCreate applies the theme, sets up the list, registers the activity as the
 * config listener, schedules the periodic notification worker, starts the consent check and loads
 * the feed once. Each later onConfigReceived loads the feed again. loadFeed fetches on the shared
 * executor and posts showFeed back to the main thread, which stores slotConfig and replaces the
 * adapter. The static ad helpers record persMode and then hand NativeAdsManager a request factory
 * of that mode; the adapter asks the same manager to fill each ad row.
 */
package it.lannorio.newsengine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import it.lannorio.jobs.NotificationJob;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

import unnamed.AdRequestFactory;
import unnamed.AdSlotData;
import unnamed.AppLogger;
import unnamed.ConfigListener;
import unnamed.ConsentInfo;
import unnamed.ErrorReporter;
import unnamed.FeedItem;
import unnamed.NativeAdsManager;
import unnamed.RemoteConfigManager;
import unnamed.SlotConfig;

/**
 * The launcher: the feed of the first server, one ad row per slot, consent and ads set going.
 */
public class LannorioRssReaderActivity extends Activity implements ConfigListener {
    /**
     * 2 personalised ads, 1 non-personalised, 0 none loaded yet.
     */
    public int persMode;
    public boolean adsDisabled;
    /**
     * The config shown last; it is null until the first feed arrives and is replaced on every
     * showFeed.
     */
    public SlotConfig slotConfig;
    public RecyclerView feedList;

    public static void setAdsDisabled(LannorioRssReaderActivity activity, boolean disabled) {
        activity.adsDisabled = disabled;
    }

    /**
     * Starts the ad networks' init tasks.
     */
    public static void initializeAds(Context context) {
        RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
        remoteConfig.initMobileAds(context);
        remoteConfig.initApplovin(context);
        remoteConfig.initAudienceNetwork(context, true);
    }

    public static void loadPersonalizedAds(LannorioRssReaderActivity activity) {
        loadAds(activity, 2);
    }

    public static void loadNonPersonalizedAds(LannorioRssReaderActivity activity) {
        loadAds(activity, 1);
    }

    /**
     * persMode is set before initialize. With mode 2 the factory builds plain requests; with 1 (or
     * 0) every request carries the npa=1 extra.
     */
    public static void loadAds(LannorioRssReaderActivity activity, int mode) {
        activity.persMode = mode;
        NativeAdsManager.getInstance(activity).initialize(activity, new AdRequestFactory(mode));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump, so views this activity inflates go through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, because a theme must be
        // in place before any view is inflated.
        RemoteConfigManager.getInstance().applyTheme(this, ErrorReporter.getInstance(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        feedList = findViewById(R.id.feed_list);
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(this);
        // Only logs the row count after each completed layout pass; the list works the same
        // without it.
        layoutManager.setPreCacheCallback(state -> AppLogger.verbose("Feed", "layout completed: " + state.getItemCount() + " rows"));
        feedList.setLayoutManager(layoutManager);
        // From here each config arrival reaches onConfigReceived and reloads the feed.
        RemoteConfigManager.getInstance().setConfigListener(this);

        // The channel is created before the worker is scheduled, so notifications the worker posts
        // have a channel.
        NotificationJob.createNotificationChannel(this);
        // With KEEP, work already enqueued under this name stays, and this request is dropped
        // together with its new TS. TS therefore keeps the time of the first scheduling. 15
        // minutes is WorkManager's shortest periodic interval.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("NotificationJob", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(NotificationJob.class, 15, TimeUnit.MINUTES)
                        .setInputData(new Data.Builder().putLong("TS", System.currentTimeMillis()).build()).build());

        ConsentInfo consentInfo = new ConsentInfo(this);
        consentInfo.requestConsentInfoUpdate(this, new ConsentInfoListener(this, consentInfo));
        // The first load uses whatever servers the config holds now; it does not wait for the
        // config to arrive.
        loadFeed();
    }

    @Override
    public void onConfigReceived(long now) {
        // Each config arrival starts a new fetch, and each successful fetch rebuilds the adapter.
        loadFeed();
    }

    /**
     * Fetches the feed from the first server on the executor and shows it on the main thread.
     */
    public void loadFeed() {
        // "feed" is appended directly to the first server entry, so the entry must end with a path
        // separator for the result to be a path under it.
        final String url = RemoteConfigManager.getInstance().getServers()[0] + "feed";
        final OkHttpClient client = RemoteConfigManager.getInstance().getHttpClient(this);
        // The fetch runs off the main thread, but views may only be touched on the main thread, so
        // the result is posted back through this handler.
        final Handler main = new Handler(Looper.getMainLooper());
        RemoteConfigManager.getInstance().getExecutor().submit(() -> {
            // execute blocks the executor thread until the answer arrives; try-with-resources
            // closes the response even when parsing throws.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                SlotConfig config = SlotConfig.fromJson(response.body().string());
                // Parsing happens on the worker thread; only the view update is posted.
                main.post(() -> showFeed(config));
            } catch (IOException | JSONException e) {
                // A failure is only logged. The list keeps its current adapter, which means no
                // rows at all if the first load fails.
                AppLogger.error("Feed", "feed not loaded from " + url, e);
            }
        });
    }

    public void showFeed(SlotConfig config) {
        slotConfig = config;
        // A whole new adapter is built instead of updating the old one, so the rows always match
        // exactly one config.
        feedList.setAdapter(new FeedAdapter(config));
    }

    /**
     * Rows are the slots' articles (FeedItem) with, after the first adIndex articles of a slot, its
     * ad row ({slot, adIndex}).
     */
    public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds FeedItem rows and int[] {slot, adIndex} ad rows, mixed in display order.
         */
        public final List<Object> rows = new ArrayList<>();

        public FeedAdapter(SlotConfig config) {
            for (int slot = 0; slot < config.slots.size(); slot++) {
                AdSlotData data = config.slots.get(slot);
                List<FeedItem> items = data.contentGroup.items;
                // The ad position is clamped to the article count, but the int[] keeps the raw
                // adIndex. With 3 articles A1..A3: adIndex 1 gives A1, {0,1}, A2, A3; adIndex 5
                // gives A1, A2, A3, {0,5}.
                int adRow = Math.min(data.adIndex, items.size());
                rows.addAll(items.subList(0, adRow));
                // Every slot gets exactly one ad row, even a slot with no articles.
                rows.add(new int[]{slot, data.adIndex});
                rows.addAll(items.subList(adRow, items.size()));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, so onCreateViewHolder can inflate it
            // directly.
            return rows.get(position) instanceof FeedItem ? R.layout.feed_item : R.layout.ad_card;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(viewType, parent, false);
            // A bare holder is enough because binding works on itemView directly.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof FeedItem) {
                ((TextView) holder.itemView).setText(((FeedItem) row).title);
            } else {
                int[] ad = (int[]) row;
                // Passes the slot, the raw adIndex, the row's layout, and true for the first
                // slot's ad row only.
                NativeAdsManager.getInstance(LannorioRssReaderActivity.this).showAd(LannorioRssReaderActivity.this,
                        ad[0], ad[1], (LinearLayout) holder.itemView, ad[0] == 0);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
