// Stand-in for Realm's RealmObject: the base of stored models, knowing the store that holds it.
package io.realm;

public abstract class RealmObject {
    /** The store holding this object; null while the object is unmanaged or deleted. */
    Realm.Store store;

    /** Removes the object from its store, inside that store's transaction. */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm.");
        }
        store.checkInTransaction();
        store.objects.remove(this);
        store = null;
    }
}
