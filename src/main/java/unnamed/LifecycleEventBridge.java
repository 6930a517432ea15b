package unnamed;

public final class LifecycleEventBridge implements androidx.lifecycle.d {
    public final LifecycleObserverDelegate owner;
    public final androidx.lifecycle.c.c_2 targetEvent;

    /**
     * Only owner and targetEvent are kept.
     */
    public LifecycleEventBridge(LifecycleObserverDelegate owner, androidx.lifecycle.c.c_2 targetEvent, ObserverRegistry registry) {
        this.owner = owner;
        this.targetEvent = targetEvent;
    }

    @Override
    public final void a(LifecycleOwner source, androidx.lifecycle.c.b event) {
        LifecycleObserverDelegate.dispatch(this.owner, this.targetEvent, null, source, event);
    }
}
