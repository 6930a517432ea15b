/*
 * A deferred step that receives the LifecycleDelegate once it exists; the request code identifies
 * the step.
 */
package unnamed;

import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * A step of a deferred lifecycle, run once the delegate exists; getRequestCode tells which step it is.
 */
public interface LifecycleListener {
    void inflate(LifecycleDelegate lifecycleDelegate);

    int getRequestCode();
}
