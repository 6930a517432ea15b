package unnamed;

/**
 * Marks a type that prepares itself once built.
 */
public interface Initializable {
}
