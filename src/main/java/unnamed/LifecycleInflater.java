/*
 * Holds an activity, two bundles and a DeferredLifecycleHelper, all fixed in the constructor, and
 * replays them as an onInflate call when inflate is invoked.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * Calls onInflate on the helper's delegate, with the stored activity and both bundles.
 * The lifecycleDelegate argument goes unused.
 */
public final class LifecycleInflater implements LifecycleListener {
    public final Activity activity;
    public final DeferredLifecycleHelper deferredHelper;
    public final Bundle attrs;
    public final Bundle savedInstanceState;

    public LifecycleInflater(DeferredLifecycleHelper deferredLifecycleHelper, Activity activity, Bundle attrs, Bundle savedInstanceState) {
        this.deferredHelper = deferredLifecycleHelper;
        this.activity = activity;
        this.attrs = attrs;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public final void inflate(LifecycleDelegate lifecycleDelegate) {
        // The delegate is asked from the helper at call time, so whichever delegate the helper
        // holds when inflate runs receives the stored values.
        this.deferredHelper.getDelegate().onInflate(this.activity, this.attrs, this.savedInstanceState);
    }

    @Override
    public final int getRequestCode() {
        // Every instance reports request code 0.
        return 0;
    }
}
