package unnamed;

/**
 * Database helper a Preparable hands out.
 */
public class RealmHelper {
}
