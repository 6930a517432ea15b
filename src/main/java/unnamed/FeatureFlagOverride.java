/*
 * Lazily created singleton giving FeatureConfig a fixed feature key and a default value of false.
 */
package unnamed;

public final class FeatureFlagOverride extends FeatureConfig {
    public static FeatureFlagOverride instance;

    /**
     * Synchronized, so concurrent first calls all receive the same single instance.
     */
    public static synchronized FeatureFlagOverride getInstance() {
        if (instance == null) {
            instance = new FeatureFlagOverride();
        }
        return instance;
    }

    @Override
    public String getFeatureKey() {
        return "firebase_performance_collection_deactivated";
    }

    public Boolean getDefaultValue() {
        return Boolean.FALSE;
    }
}
