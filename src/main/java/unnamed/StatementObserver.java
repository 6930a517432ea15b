/*
 * Callback that receives the PrivacyConfig a PrivacyUrlHelper call applied.
 */
package unnamed;

/** Told of the config each PrivacyUrlHelper call applied, after its callback. */
public interface StatementObserver {
    void onConfigApplied(PrivacyConfig config);
}
