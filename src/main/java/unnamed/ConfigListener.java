/*
 * Implemented by the launcher activity, which reloads its feed when told.
 */
package unnamed;

/**
 * Told when the remote config has been received and applied.
 */
public interface ConfigListener {
    void onConfigReceived(long now);
}
