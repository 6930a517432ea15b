/*
 * Tests two helpers with the zz classes as collaborators. CancellableFuture must forward every
 * cancel to its owner, even a failing one. NpaDecisionHandler must store or skip decisions
 * depending on two static switches in zzbdc and on the stored time.
 */
package unnamed;

import static org.junit.Assert.*;

import com.google.android.gms.ads.internal.util.zzg;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.ads.zzayl;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzbzs;

import org.junit.Test;

public class AdsInternalsTest {
    @Test
    public void cancelTellsOwnerEvenWhenItFails() {
        zzayl owner = new zzayl();
        CancellableFuture future = new CancellableFuture(owner);
        // The first cancel succeeds and the second returns false, yet the owner counts both calls,
        // giving 2.
        assertTrue(future.cancel(true));
        assertFalse(future.cancel(true));
        assertTrue(future.isCancelled());
        assertEquals(2, owner.cancels);
    }

    @Test
    public void npaDecisionStoredThenConsentRefreshed() {
        zzg store = new zzg();
        zzbzs consent = new zzbzs(store);
        NpaDecisionHandler handler = new NpaDecisionHandler(DefaultClock.getInstance(), store, consent);
        // The switches are static and shared with other tests, so zzap is set back to off at the
        // end.
        zzbdc.zzap.on = false;
        zzbdc.zzaq.on = true;
        handler.updateNpaDecision(1, 100);
        assertEquals(1, consent.npaDecision);
        assertEquals(100, store.npaTime);

        // A decision with an earlier time, 99 against the stored 100, leaves the stored decision
        // and time unchanged.
        handler.updateNpaDecision(0, 99);
        assertEquals(1, store.npaDecision);
        assertEquals(100, store.npaTime);

        // With zzaq off, the stored decision becomes -1 while the time still moves to 200, and
        // consent keeps 1.
        zzbdc.zzaq.on = false;
        handler.updateNpaDecision(1, 200);
        assertEquals(-1, store.npaDecision);
        assertEquals(200, store.npaTime);
        assertEquals(1, consent.npaDecision);

        // With zzap on, the update at time 300 is not stored at all.
        zzbdc.zzap.on = true;
        handler.updateNpaDecision(1, 300);
        assertEquals(200, store.npaTime);
        zzbdc.zzap.on = false;
    }
}
