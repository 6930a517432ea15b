/*
 * Registers the push token and runs the periodic check for new notifications. getSettings builds
 * the settings object that registerToken posts together with the token. checkForNotifications
 * takes the worker's client and a start time. It asks the first server for anything newer than
 * what was already posted, posts each entry, and stores the newest ts. Its Result tells
 * WorkManager whether to succeed, retry or fail. PREF_LAST_TS in the default preferences carries
 * the progress from one run to the next.
 */
package it.lannorio.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import it.lannorio.jobs.NotificationJob;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.RemoteConfigManager;

/**
 * Push token registration and the periodic check for notifications. A notification from the
 * backend is a JSON object with "ts" (milliseconds), "title", "text" and "url" (the article).
 */
public class Notifications {
    /** Default-preferences switch for notifications; on unless set. */
    public static final String PREF_ENABLED = "notifications_enabled";
    /** Default-preferences value: the newest "ts" already posted. */
    public static final String PREF_LAST_TS = "notifications_last_ts";
    /**
     * If this channel is missing when there is something to post,
     * NotificationJob.createNotificationChannel is called to create it.
     */
    public static final String CHANNEL = "popular_article";

    public static JSONObject getSettings(Context context) {
        JSONObject settings = new JSONObject();
        try {
            // If a JSONException is thrown, the logged settings object is returned empty.
            settings.put("enabled", PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ENABLED, true));
        } catch (JSONException e) {
            AppLogger.error("Notifications", "settings", e);
        }
        return settings;
    }

    /**
     * Posts the token with the settings to the push URL. Without a push URL nothing is sent; a
     * failed request is logged only.
     */
    public static void registerToken(Context context, String token, JSONObject settings) {
        String url = RemoteConfigManager.getInstance().getPushUrl();
        if (url == null) {
            AppLogger.warn("Notifications", "No push URL, token not registered");
            return;
        }
        try {
            // The body is {"token": token, "settings": settings}.
            JSONObject body = new JSONObject().put("token", token).put("settings", settings);
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
            // Only the call's completion matters here: the response is closed without being read.
            FirebasePerfOkHttpClient.execute(RemoteConfigManager.getInstance().getHttpClient(context).newCall(request)).close();
        } catch (IOException | JSONException e) {
            AppLogger.error("Notifications", "Token registration failed", e);
        }
    }

    /**
     * Posts on channel popular_article each notification the first server has newer than ts and
     * than the newest one already posted.
     * Retry when the server cannot be reached, failure when its answer is not a JSON array.
     */
    public static ListenableWorker.Result checkForNotifications(Context context, OkHttpClient client, long ts) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is 0 when nothing has been posted yet.
        long newest = prefs.getLong(PREF_LAST_TS, 0);
        Request request = new Request.Builder()
                .url(RemoteConfigManager.getInstance().getServers()[0] + "notifications?since=" + Math.max(ts, newest)).build();
        JSONArray list;
        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
            list = new JSONArray(response.body().string());
        } catch (IOException e) {
            AppLogger.warn("Notifications", "Notification check failed: " + e.getMessage());
            // An I/O failure returns retry, so WorkManager runs the work again with backoff.
            return ListenableWorker.Result.retry();
        } catch (JSONException e) {
            AppLogger.error("Notifications", "Bad notification list", e);
            return ListenableWorker.Result.failure();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is checked only when the list has entries.
        if (list.length() > 0 && manager.getNotificationChannel(CHANNEL) == null) {
            NotificationJob.createNotificationChannel(context);
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.optJSONObject(i);
            Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(n.optString("title"))
                    .setContentText(n.optString("text"))
                    .setAutoCancel(true);
            if (n.has("url")) {
                Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(n.optString("url")));
                builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
            }
            // The same notification fetched again replaces the one shown.
            manager.notify((int) n.optLong("ts"), builder.build());
            // Taking the maximum lets newest advance correctly even when the list is not sorted.
            newest = Math.max(newest, n.optLong("ts"));
        }
        // The value is written even for an empty list (it is then unchanged); apply writes it
        // asynchronously.
        prefs.edit().putLong(PREF_LAST_TS, newest).apply();
        return ListenableWorker.Result.success();
    }
}
