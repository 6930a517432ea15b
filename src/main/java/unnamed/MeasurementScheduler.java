/*
 * Pairs a Runnable with a next-run time. isReady is true once setNextRun stores a nonzero time,
 * and storing 0 clears it again. execute runs the work whether or not a time is set.
 */
package unnamed;

/**
 * A measurement job: the time of its next run (0 when none is set) and the work it runs.
 */
public class MeasurementScheduler {
    private final Runnable work;
    private long nextRun;

    public MeasurementScheduler(Runnable work) {
        this.work = work;
    }

    public static void setNextRun(MeasurementScheduler scheduler, long time) {
        scheduler.nextRun = time;
    }

    /** Whether a next run is set. */
    public boolean isReady() {
        return nextRun != 0;
    }

    public void execute() {
        work.run();
    }
}
