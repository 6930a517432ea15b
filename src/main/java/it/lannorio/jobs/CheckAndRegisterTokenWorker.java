/*
 * Background WorkManager job that reads a "token" string from its input data and, if one is
 * present, passes it to Notifications.registerToken along with the current notification settings.
 * It returns success whether or not a token was supplied.
 */
package it.lannorio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import it.lannorio.notifications.Notifications;

public class CheckAndRegisterTokenWorker extends Worker {

    public CheckAndRegisterTokenWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {

        String token = getInputData().getString("token");
        if (token != null) {
            Notifications.registerToken(getApplicationContext(), token, Notifications.getSettings(getApplicationContext()));
        }
        // A missing token is not treated as an error, so WorkManager never retries this job.
        return ListenableWorker.Result.success();
    }
}
