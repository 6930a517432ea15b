package unnamed;

/**
 * A registry of lifecycle observers; LifecycleEventBridge takes one but keeps none.
 */
public interface ObserverRegistry {
}
