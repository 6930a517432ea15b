/*
 * Rejects map keys that cannot be compared, before the map freezes.
 */
package unnamed;

/**
 * The check a map key passes before its map freezes: it must be a non-null Comparable, since
 * frozen maps are still looked up by comparing keys.
 */
public final class KeyChecker {
    private KeyChecker() {
    }

    public static void check(Object key) {
        // null fails the instanceof test, so this one check rejects both null and non-Comparable
        // keys.
        if (!(key instanceof Comparable)) {
            throw new IllegalArgumentException("Key is not a non-null Comparable: " + key);
        }
    }
}
