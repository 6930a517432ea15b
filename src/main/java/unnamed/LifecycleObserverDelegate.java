/*
 * Filters lifecycle events so that the wrapped observer sees only the event that reaches one
 * target state.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Passes its observer the lifecycle event that brings a lifecycle up to a target state.
 */
public final class LifecycleObserverDelegate {
    private final LifecycleEventObserver observer;

    public LifecycleObserverDelegate(LifecycleEventObserver observer) {
        this.observer = observer;
    }

    /**
     * The observer gets the event when it moves the lifecycle up to target; other events go nowhere.
     * The registry is not used (LifecycleEventBridge keeps none and passes null).
     */
    public static void dispatch(LifecycleObserverDelegate delegate, Lifecycle.State target, ObserverRegistry registry, LifecycleOwner source, Lifecycle.Event event) {
        // upTo(STARTED) is ON_START, so with that target ON_START is passed on and ON_RESUME is
        // dropped. upTo gives null for targets with no such event, and null never equals event, so
        // nothing is passed on.
        if (event == Lifecycle.Event.upTo(target)) {
            delegate.observer.onStateChanged(source, event);
        }
    }
}
