package unnamed;

/**
 * Implemented by objects whose lifecycle others can observe through getLifecycle.
 */
public interface LifecycleOwner {
    androidx.lifecycle.c getLifecycle();
}
