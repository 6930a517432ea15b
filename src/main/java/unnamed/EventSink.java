/*
 * Destination for single timestamped events and for whole bundles.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfi;

public interface EventSink {
    boolean writeEvent(long timestamp, zzfi.zze event);

    void writeBundle(zzfi.zzj bundle);
}
