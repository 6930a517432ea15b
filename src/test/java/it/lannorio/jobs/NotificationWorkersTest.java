/*
 * Robolectric tests of the notification workers against a local BackendServer. setUp points
 * RemoteConfigManager's servers and push URL at that server and installs a test WorkManager on a
 * SynchronousExecutor, and tearDown stops the server. The tests cover token registration, the
 * launcher's periodic notification check, retry when the server cannot be reached, and the stored
 * tags and analytics events of received and cancelled notifications.
 */
package it.lannorio.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.work.*;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import backend.BackendServer;

import it.lannorio.newsengine.LannorioRssReaderActivity;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AnalyticsLogger;
import unnamed.RemoteConfigManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationWorkersTest {
    Context context = RuntimeEnvironment.getApplication();
    BackendServer server;
    WorkManager work;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        RemoteConfigManager.getInstance().setServers(new String[]{server.url()});
        RemoteConfigManager.getInstance().setPushUrl(server.url() + "push");
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        work = WorkManager.getInstance(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    WorkInfo run(Class<? extends ListenableWorker> worker, Data input) throws Exception {
        WorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        // Waits only for the enqueue operation. The tests rely on the synchronous executor having
        // run the worker by the time its WorkInfo is read.
        work.enqueue(request).getResult().get();
        return work.getWorkInfoById(request.getId()).get();
    }

    @Test
    public void tokenReachesBackendWithSettingsAndNoTokenSkips() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, run(CheckAndRegisterTokenWorker.class,
                new Data.Builder().putString("token", "tok-1").build()).getState());
        // The second run has no token. It still succeeds, but the single registration below shows
        // nothing was sent for it.
        assertEquals(WorkInfo.State.SUCCEEDED, run(CheckAndRegisterTokenWorker.class, Data.EMPTY).getState());
        assertEquals(1, server.registrations.size());
        JSONObject registration = new JSONObject(server.registrations.get(0));
        assertEquals("tok-1", registration.getString("token"));
        // The registration body carries the token and a settings object whose enabled flag is
        // true.
        assertTrue(registration.getJSONObject("settings").getBoolean("enabled"));
    }

    @Test
    public void launcherCheckPostsEachNotificationOnce() throws Exception {
        long now = System.currentTimeMillis();
        // One notification a minute before now and one a minute after, so only the later one is
        // newer than the launch.
        server.notifications.add(new JSONObject().put("ts", now - 60000).put("title", "Old").put("text", "a"));
        server.notifications.add(new JSONObject().put("ts", now + 60000).put("title", "New").put("text", "b")
                .put("url", "http://example.org/new"));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        ShadowNotificationManager manager = shadowOf(notifications);

        // The launcher's own periodic request: notifications newer than the first launch.
        Robolectric.buildActivity(LannorioRssReaderActivity.class).setup();
        // The unique periodic work the launcher enqueued. Its id lets the test driver run it
        // again.
        UUID job = work.getWorkInfosForUniqueWork("NotificationJob").get().get(0).getId();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        // The launch's check has already posted exactly one notification, New, on the
        // popular_article channel, and has created that channel.
        assertEquals(1, manager.size());
        Notification shown = manager.getAllNotifications().get(0);
        assertEquals("popular_article", shown.getChannelId());
        assertEquals("New", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notifications.getNotificationChannel("popular_article"));

        // Cleared so that the counts below show only what each later run posts.
        notifications.cancelAll();
        driver.setPeriodDelayMet(job);
        // Running again posts nothing, because New was already posted once.
        assertEquals(0, manager.size());
        server.notifications.add(new JSONObject().put("ts", now + 120000).put("title", "Later").put("text", "c"));
        // Only the newly added Later is posted; New is not posted a second time.
        driver.setPeriodDelayMet(job);
        assertEquals(1, manager.size());
        assertEquals("Later", manager.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void unreachableServerRetries() throws Exception {
        server.stop();
        WorkInfo info = run(NotificationJob.class, Data.EMPTY);
        // With the server stopped, the job ends in ENQUEUED after one attempt, meaning it asked
        // for a retry instead of failing.
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertEquals(1, info.getRunAttemptCount());
    }

    @Test
    public void receivedAndCancelledSendTheirEvents() throws Exception {
        AnalyticsLogger.setAmplitudeEnabled(true);
        assertEquals(WorkInfo.State.SUCCEEDED, run(NotificationReceivedWorker.class,
                new Data.Builder().putString("TAG", "t1").build()).getState());
        // No TAG is given, yet a null tag is still stored, as the containsAll check on t1 and null
        // shows.
        run(NotificationReceivedWorker.class, Data.EMPTY);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("ReceivedNotificationTags", null).containsAll(java.util.Arrays.asList("t1", null)));
        assertEquals(WorkInfo.State.SUCCEEDED, run(NotificationCancelWorker.class,
                new Data.Builder().putString("item_id", "a1").putString("item_name", "A").build()).getState());
        AnalyticsLogger.setAmplitudeEnabled(false);
        // This cancel runs with Amplitude off, so it adds no track line but still logs
        // My_Notif_Cancel.
        run(NotificationCancelWorker.class, Data.EMPTY);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString().contains("track pn_notif_received {}"));
        assertTrue(log.toString().contains("event ncancel Bundle[{item_name=A, item_id=a1}]"));
        assertTrue(log.toString().contains("track pn_notif_cancel {\"link\":\"a1\",\"notificaiton\":\"A\"}"));
        // Counts occurrences by splitting. Each message ends with a newline, so the text never
        // ends on the token and split's dropping of trailing empty pieces cannot undercount.
        assertEquals(1, log.toString().split("track pn_notif_cancel").length - 1);
        // Two My_Notif_Cancel events, one per cancel run, whatever the Amplitude setting.
        assertEquals(2, log.toString().split("event My_Notif_Cancel").length - 1);
    }
}
