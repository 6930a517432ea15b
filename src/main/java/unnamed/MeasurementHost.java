/*
 * Runs tasks on the Executor given at construction. zzb hands a task to that executor, zzd adds
 * one to the public started counter, and zzl returns this same host.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Where measurement tasks run: zzd counts a task's start, zzl is the worker that tasks are re-posted to.
 */
public class MeasurementHost {
    private final Executor worker;
    public int started;

    public MeasurementHost(Executor worker) {
        this.worker = worker;
    }

    public void zzd() {
        started++;
    }

    public MeasurementHost zzl() {
        return this;
    }

    /** Posts the task to the worker. */
    public void zzb(Runnable task) {
        worker.execute(task);
    }
}
