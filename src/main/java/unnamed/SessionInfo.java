package unnamed;

/**
 * A session, as JsonBuilder takes it.
 */
public final class SessionInfo {
}
