package unnamed;

import io.realm.RealmMigration;

/**
 * Migration named by the read-item database's configuration (schema version 4).
 */
public class ReadItemMigration implements RealmMigration {
}
