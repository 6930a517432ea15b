/*
 * Redeclares getLifecycle from the androidx LifecycleOwner interface under this package's type.
 */
package unnamed;

public interface LifecycleOwner extends androidx.lifecycle.LifecycleOwner {
    androidx.lifecycle.Lifecycle getLifecycle();
}
