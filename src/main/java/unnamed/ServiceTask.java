/*
 * Runnable that first calls host.zzd. When zzae.zza() is true it passes itself to host.zzl().zzb.
 * Otherwise it resets the scheduler's next run to 0 and executes the scheduler if it was ready.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzae;

public final class ServiceTask implements Runnable {
   public final MeasurementScheduler scheduler;
   public final MeasurementHost host;

   public ServiceTask(MeasurementScheduler scheduler, MeasurementHost host) {
      this.scheduler = scheduler;
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.zzd();
      if (zzae.zza()) {
         this.host.zzl().zzb(this);
      } else {
         // Readiness is captured before setNextRun resets the schedule, and the captured value
         // decides whether execute runs.
         boolean ready = this.scheduler.isReady();
         MeasurementScheduler.setNextRun(this.scheduler, 0L);
         if (ready) {
            this.scheduler.execute();
         }

      }
   }
}
