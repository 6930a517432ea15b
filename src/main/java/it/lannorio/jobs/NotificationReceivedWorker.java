/*
 * Background job run when a notification arrives. It passes the input "TAG" to
 * NotificationTags.markReceived and, only when ErrorReporter tracking is enabled, tracks a
 * "pn_notif_received" event with empty properties. It always returns success.
 */
package it.lannorio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONObject;

import unnamed.NotificationTags;
import unnamed.ErrorReporter;

// notification received

public class NotificationReceivedWorker extends Worker {

    public NotificationReceivedWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();
        // Null when the input has no "TAG"; the value is passed on unchanged.
        String tag = data.getString("TAG");

        NotificationTags.markReceived(getApplicationContext(), tag);

        if (ErrorReporter.isTrackingEnabled()) {
            JSONObject notif_props = new JSONObject();
            try {
                // A null-pointer failure while tracking is printed and ignored.
                ErrorReporter.trackEvent("pn_notif_received", notif_props, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            };
        }

        return ListenableWorker.Result.success();
    }
}
