/*
 * Base of feature flags, each identified by its config key.
 */
package unnamed;

/**
 * A feature flag definition, known by its configuration key.
 */
public abstract class FeatureConfig {
    public abstract String getFeatureKey();
}
