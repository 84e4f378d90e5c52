/*
 * Stand-in for Realm (io.realm.Realm): the served realm-android-library needs a native library
 * built for Android devices only, which does not load on the JVM. This in-memory Realm keeps the
 * model objects in a RealmStore per Realm path, with one Realm instance per thread as Realm does.
 * Write transactions are serialised by the store's lock; a transaction that throws is ended but
 * not rolled back. executeTransactionAsync runs the transaction at once on the calling thread (or
 * right after the write transaction that thread has open), then its callbacks. Instances are
 * counted per thread as Realm counts them: close() gives one back, and the last one closes it.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    static volatile Context context;
    private static volatile RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Realm> INSTANCES = new ThreadLocal<>();

    final RealmConfiguration configuration;
    final RealmStore store;
    private boolean inTransaction;
    private int references;
    private final List<Transaction> queued = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        store = RealmStore.open(configuration);
    }

    public static void init(Context context) {
        Realm.context = context;
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null)
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        Realm realm = INSTANCES.get();
        if (realm == null || realm.configuration != configuration) {
            realm = new Realm(configuration);
            INSTANCES.set(realm);
        }
        realm.references++;
        return realm;
    }

    @Override
    public void close() {
        // Real Realm throws IllegalStateException when close() is called from a thread other than
        // the one that opened the instance. This stub never checks the thread.
        if (--references == 0 && INSTANCES.get() == this) {
            INSTANCES.remove();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (inTransaction)
            throw new IllegalStateException("The Realm is already in a write transaction");
        store.writeLock.lock();
        inTransaction = true;
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
            store.committed();
        }
        while (!queued.isEmpty()) {
            executeTransaction(queued.remove(0));
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        if (inTransaction) {
            queued.add(transaction);
        } else {
            executeTransaction(transaction);
        }
    }

    /**
     * Real Realm accepts a null onSuccess or onError and just skips that callback. This stub calls
     * both without checking for null.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            onError.onError(e);
            return;
        }
        onSuccess.onSuccess();
    }

    public void insertOrUpdate(RealmObject object) {
        checkWrite();
        store.put(object, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkWrite();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (RealmObject object : objects) {
            store.put(object, done);
        }
    }

    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        checkWrite();
        store.createOrUpdateAllFromJson(clazz, json);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Real Realm's copyFromRealm throws for an unmanaged object or when the Realm is closed.
        // This stub copies without either check.
        return (E) RealmStore.detach(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) RealmStore.detach(object, done));
        }
        return copies;
    }

    private void checkOpen() {
        if (references <= 0)
            throw new IllegalStateException("This Realm instance has already been closed.");
    }

    void checkWrite() {
        if (!inTransaction)
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }
}
