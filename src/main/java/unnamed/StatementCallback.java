/*
 * Callback with one method for a built URL and one for when no URL could be built.
 */
package unnamed;

/** Receives a statement URL from PrivacyUrlHelper, or word that none could be built. */
public interface StatementCallback {
    void onUrlReady(String url);

    void onUrlUnavailable();
}
