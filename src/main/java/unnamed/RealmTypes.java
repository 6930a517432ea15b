/*
 * Holds the Type enum, whose only constant here is STRING.
 */
package unnamed;

/**
 * Types of the values a mixed database field holds.
 */
public final class RealmTypes {

    public enum Type {
        STRING
    }
}
