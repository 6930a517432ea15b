/*
 * Sets up a high-importance "popular_article" notification channel and runs a worker that checks
 * for new notifications. createNotificationChannel is static and stands apart from the job itself.
 * doWork picks a reference timestamp and hands it, with the application context and an HTTP client
 * from RemoteConfigManager, to Notifications.checkForNotifications.
 */
package it.lannorio.jobs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import it.lannorio.newsengine.R;
import it.lannorio.notifications.Notifications;

import java.util.Date;

import unnamed.RemoteConfigManager;

public class NotificationJob extends Worker {
    public boolean enabled = false;

    public NotificationJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the channel with id "popular_article", high importance, a cyan light and no
     * vibration. Name and description come from string resources. It is only registered when a
     * NotificationManager is available.
     */
    public static void createNotificationChannel(Context app) {

        NotificationManager notificationManager = (NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = app.getString(R.string.notification_channel_name);
        String description = app.getString(R.string.notification_channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel("popular_article", name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(Color.CYAN);
        channel.enableVibration(false);
        // reg notification channel popular
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // If "TS" is absent the default is 0. Any value of 0 or below, for example -5, is replaced
        // by the current time in milliseconds.
        long ts = getInputData().getLong("TS", 0);
        if (ts <= 0) {
            ts = new Date().getTime();
        }

        // The returned Result comes straight from checkForNotifications, so success, failure or
        // retry is decided there.
        return Notifications.checkForNotifications(getApplicationContext(), RemoteConfigManager.getInstance().getHttpClient(getApplicationContext()), ts);
    }
}
