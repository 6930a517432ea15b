/*
 * Stores a non-personalized-ads decision code and its time in npaStore, guarded by two boolean
 * flags read through zzba.zzc(), and then asks consentManager to refresh.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.util.zzg;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzbzs;

public final class NpaDecisionHandler {
    public final zzbzs consentManager;
    public final Clock clock;
    public final zzg npaStore;

    public NpaDecisionHandler(Clock clock, zzg npaStore, zzbzs consentManager) {
        this.clock = clock;
        this.npaStore = npaStore;
        this.consentManager = consentManager;
    }

    /**
     * consentManager.zzt() is called only while the zzaq flag is true.
     */
    public final void refreshConsent() {
        if (!((Boolean) zzba.zzc().zza(zzbdc.zzaq)).booleanValue()) {
            return;
        }
        consentManager.zzt();
    }

    /**
     * When the zzap flag is true, nothing is stored or refreshed.
     */
    public final void updateNpaDecision(int npaDecisionCode, long decisionTime) {
        if (((Boolean) zzba.zzc().zza(zzbdc.zzap)).booleanValue()) {
            return;
        }
        // A decision older than the time stored in npaStore is logged and dropped. A decision with
        // an equal time is accepted.
        if (decisionTime - npaStore.zzf() < 0) {
            zze.zza("Receiving npa decision in the past, ignoring.");
            return;
        }
        // When the zzaq flag is off, -1 is stored in place of the given code, and the time is
        // still recorded.
        if (!((Boolean) zzba.zzc().zza(zzbdc.zzaq)).booleanValue()) {
            npaStore.zzL(-1);
            npaStore.zzM(decisionTime);
        } else {
            npaStore.zzL(npaDecisionCode);
            npaStore.zzM(decisionTime);
        }
        refreshConsent();
    }
}
