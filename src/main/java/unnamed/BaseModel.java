/*
 * Gives database records a way to delete themselves, each delete in its own transaction.
 */
package unnamed;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Base of the records kept in the database.
 */
public abstract class BaseModel extends RealmObject {

    /**
     * Deletes this record, which the database handed out, inside a transaction of its own. If the
     * delete fails the transaction is cancelled and the exception passed on.
     */
    public void deleteFromDb() {
        Realm realm = ReadItemModel.getRealm();
        // With no Realm, nothing is deleted and no error is raised.
        if (realm != null) {
            realm.beginTransaction();
            try {
                deleteFromRealm();
                realm.commitTransaction();
            } catch (IllegalStateException e) {
                // The transaction is cancelled before rethrowing, so the Realm is never closed
                // with a transaction still open; finally closes it on every path.
                realm.cancelTransaction();
                throw e;
            } finally {
                realm.close();
            }
        }
    }
}
