/*
 * Future whose cancel first notifies its owner through zzayl.zze and then performs the parent
 * class's normal cancellation, returning that result.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzayl;
import com.google.android.gms.internal.ads.zzccf;

public final class CancellableFuture extends zzccf {
   public final zzayl owner;

   public CancellableFuture(zzayl owner) {
      this.owner = owner;
   }

   @Override
   public final boolean cancel(boolean mayInterruptIfRunning) {
      zzayl.zze(this.owner);
      return super.cancel(mayInterruptIfRunning);
   }
}
