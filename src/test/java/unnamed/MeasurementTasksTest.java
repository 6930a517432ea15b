/*
 * Tests ServiceTask's scheduling and ResultWaiter's flag fetch, steering the zz collaborators
 * through static and public fields. ServiceTask must post itself back to the host while
 * zzae.repost is set, and run the scheduler's work once it is not. ResultWaiter must store the
 * fetched value, or wake the thread waiting on its result when the fetch fails.
 */
package unnamed;

import static org.junit.Assert.*;

import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzbi;
import com.google.android.gms.measurement.internal.zziq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MeasurementTasksTest {
    @Test
    public void serviceTaskRunsWorkOnceScheduled() {
        AtomicInteger runs = new AtomicInteger();
        MeasurementScheduler scheduler = new MeasurementScheduler(runs::incrementAndGet);
        List<Runnable> posted = new ArrayList<>();
        MeasurementHost host = new MeasurementHost(posted::add);
        ServiceTask task = new ServiceTask(scheduler, host);
        // With the next run set to 5 and repost on, run hands the task back to the host instead of
        // doing the work, so runs stays 0.
        MeasurementScheduler.setNextRun(scheduler, 5);
        zzae.repost = true;
        task.run();
        assertEquals(List.of(task), posted);
        assertEquals(0, runs.get());

        zzae.repost = false;
        // With repost off, running the posted task and then the task again does the work only
        // once. The scheduler then reports not ready, and the host has counted 3 starts.
        posted.get(0).run();
        task.run();
        assertEquals(1, runs.get());
        assertFalse(scheduler.isReady());
        assertEquals(3, host.started);
    }

    @Test
    public void resultWaiterFetchesFlagAndWakesWaiterOnFailure() throws Exception {
        zziq.Config config = new zziq.Config();
        config.values.put(List.of("app", zzbi.zzan), "on");
        AtomicReference<Object> result = new AtomicReference<>();
        new ResultWaiter(new zziq("app", config), result).run();
        assertEquals("on", result.get());

        zziq.Config failing = new zziq.Config() {
            @Override
            public String zzb(String appId, zzbi flag) {
                throw new IllegalStateException();
            }
        };
        AtomicReference<Object> none = new AtomicReference<>();
        // The failing fetch runs on its own thread with uncaught exceptions swallowed, so only the
        // notify on the result object shows up.
        Thread fetch = new Thread(new ResultWaiter(new zziq("app", failing), none));
        fetch.setUncaughtExceptionHandler((t, e) -> { });
        long start = System.nanoTime();
        // Locking the result before starting the thread means its notify cannot come before wait
        // begins. Waking well within the 10 s wait, under 5 s, shows the notify came, and the
        // result stays null.
        synchronized (none) {
            fetch.start();
            none.wait(10_000);
        }
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        assertNull(none.get());
    }
}
