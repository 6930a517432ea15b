// Stand-in for Realm's Realm: handles on in-memory stores kept per configuration name for the process.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle on the store its configuration names. Queries hand out the stored objects themselves;
 * writes happen between beginTransaction and commitTransaction, one thread at a time per store.
 */
public class Realm implements Closeable {
    static Context context;
    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        Realm.context = context;
    }

    /**
     * Each call gives a new handle on the shared store; Realm instead reuses a cached,
     * reference-counted instance per thread, and close releases one count.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(STORES.computeIfAbsent(configuration.name, name -> new Store()));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(open().objects, clazz);
    }

    /** Blocks while another thread writes to the same store. */
    public void beginTransaction() {
        Store s = open();
        if (s.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        s.writeLock.lock();
        s.saved = new ArrayList<>();
        for (RealmObject o : s.objects) {
            s.saved.add(new RealmObject[] {o, copy(o, newInstance(o))});
        }
    }

    public boolean isInTransaction() {
        return open().writeLock.isHeldByCurrentThread();
    }

    public void commitTransaction() {
        open().checkInTransaction();
        endTransaction();
    }

    /** Puts back the objects and the field values the store had when the transaction began. */
    public void cancelTransaction() {
        open().checkInTransaction();
        for (RealmObject o : store.objects) {
            o.store = null;
        }
        store.objects.clear();
        for (RealmObject[] pair : store.saved) {
            copy(pair[1], pair[0]).store = store;
            store.objects.add(pair[0]);
        }
        endTransaction();
    }

    /** Stores a copy of the object and returns that copy; the argument stays unmanaged. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // No primary-key check here; Realm throws when a copied object's primary key is already
        // stored.
        open().checkInTransaction();
        E copy = copy(object, newInstance(object));
        copy.store = store;
        store.objects.add(copy);
        return copy;
    }

    @Override
    public void close() {
        closed = true;
    }

    private void endTransaction() {
        store.saved = null;
        store.writeLock.unlock();
    }

    /**
     * Checks only that this handle is open; Realm also throws when an instance is used from a
     * thread other than the one that opened it.
     */
    private Store open() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        return store;
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(E object) {
        try {
            return (E) object.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Copies the model's fields (those declared below RealmObject) from one object to another. */
    private static <E extends RealmObject> E copy(RealmObject from, E to) {
        try {
            for (Class<?> c = from.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(to, f.get(from));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    static final class Store {
        final List<RealmObject> objects = new CopyOnWriteArrayList<>();
        final ReentrantLock writeLock = new ReentrantLock();
        /** Pairs of a stored object and a copy of it as the open transaction found it. */
        List<RealmObject[]> saved;

        void checkInTransaction() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException(
                        "Changing Realm data can only be done from inside a transaction.");
            }
        }
    }
}
