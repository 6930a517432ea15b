// Stand-in for Realm's RealmMigration: a store in memory never holds an older schema, so none is called.
package io.realm;

/**
 * Has no migrate method, unlike Realm's, which declares migrate(DynamicRealm, long, long).
 */
public interface RealmMigration {
}
