/*
 * Lifecycle observer that hands each state change, together with its source and event, to
 * LifecycleObserverDelegate.dispatch along with the stored owner and state.
 */
package unnamed;

public final class LifecycleEventBridge implements androidx.lifecycle.LifecycleEventObserver {
    public final LifecycleObserverDelegate owner;
    public final androidx.lifecycle.Lifecycle.State targetEvent;

    public LifecycleEventBridge(LifecycleObserverDelegate owner, androidx.lifecycle.Lifecycle.State targetEvent, ObserverRegistry registry) {
        this.owner = owner;
        this.targetEvent = targetEvent;
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
        // The third argument passed here is always null.
        LifecycleObserverDelegate.dispatch(this.owner, this.targetEvent, null, source, event);
    }
}
