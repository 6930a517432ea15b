/*
 * Runnable that computes a value through the service, stores it in the shared AtomicReference and
 * wakes a thread waiting on that reference.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzbi;
import com.google.android.gms.measurement.internal.zziq;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultWaiter implements Runnable {
    public final zziq service;
    public final AtomicReference result;

    public ResultWaiter(zziq service, AtomicReference result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public final void run() {
        // notify needs the reference's monitor. Running it in finally wakes the waiter even when
        // the computation throws, and in that case the reference keeps its old value.
        synchronized(this.result) {
            try {
                this.result.set(this.service.zze().zzb(this.service.zzg().zzad(), zzbi.zzan));
            } finally {
                this.result.notify();
            }

        }
    }
}
