/*
 * Checks that LifecycleEventBridge forwards to its delegate only the event that brings the state
 * up to STARTED. Every Lifecycle event is fed in turn, and only ON_START arrives, with the same
 * owner as source.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LifecycleEventBridgeTest {
    @Test
    public void passesOnlyTheEventReachingTarget() {
        List<Object> seen = new ArrayList<>();
        // The owner's method returns null; the test only compares the owner by identity.
        LifecycleOwner owner = () -> null;
        LifecycleEventBridge bridge = new LifecycleEventBridge(new LifecycleObserverDelegate((source, event) -> {
            seen.add(source);
            seen.add(event);
        }), Lifecycle.State.STARTED, null);
        for (Lifecycle.Event event : Lifecycle.Event.values()) {
            bridge.onStateChanged(owner, event);
        }
        assertEquals(List.of(owner, Lifecycle.Event.ON_START), seen);
    }
}
