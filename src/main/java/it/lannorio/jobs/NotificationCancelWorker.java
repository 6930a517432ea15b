/*
 * Background job that records that a notification was cancelled. It reads the item id, brand and
 * name from its input data and copies each non-null one into a Bundle. It then sends the same
 * values to three places: an "ncancel" item event through AppUtils, a "My_Notif_Cancel" event
 * through ErrorReporter, and, only when tracking is enabled, a "pn_notif_cancel" tracked event
 * with JSON properties. It always ends in success.
 */
package it.lannorio.jobs;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ErrorReporter;
import unnamed.AppUtils;

// notification cancel

public class NotificationCancelWorker extends Worker {
    public NotificationCancelWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();
        String article_id = data.getString("item_id");
        String article_lang = data.getString("item_brand");
        String article_title = data.getString("item_name");
        // The bundle only holds keys whose input value is non-null, so an absent key stays absent
        // instead of being stored as null.
        Bundle bundle = new Bundle();
        if (article_id != null) {
            bundle.putString("item_id", article_id);
        }
        if (article_lang != null) {
            bundle.putString("item_brand", article_lang);
        }
        if (article_title != null) {
            bundle.putString("item_name", article_title);
        }

        // Unlike the bundle, this call gets the raw values, so any of them may be null here.
        AppUtils.logItemEvent(getApplicationContext(),"ncancel", article_id, null,null, article_lang, null, article_title, null);


        ErrorReporter.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "My_Notif_Cancel", bundle);

        if (ErrorReporter.isTrackingEnabled()) {
            JSONObject notif_props = new JSONObject();
            try {
                // The id goes under "link" and the title under the key exactly as spelled here; a
                // null value adds no key at all.
                if (article_id!= null) { notif_props.put("link", article_id); }
                if (article_title!= null) { notif_props.put("notificaiton", article_title); }
                // JSON and null-pointer failures are only printed, so a tracking error does not
                // change the job's result.
                ErrorReporter.trackEvent("pn_notif_cancel", notif_props, true);
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            };
        }

        AppLogger.debug("LANNORIO", "Notif cancel" + bundle.toString());
        // Success is returned even when tracking failed.
        return ListenableWorker.Result.success();
    }
}
