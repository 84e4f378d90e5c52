/*
 * Stand-in for Realm's RealmResults (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. Live as Realm's are: the
 * query runs again when read after the store changed. Iterators work on a snapshot. Change
 * listeners are called on the thread that added them (it needs a Looper) after a write transaction
 * that changed the rows or their field values.
 */
package io.realm;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;
    private Object seen;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        RealmStore store = query.realm.store;
        synchronized (store) {
            if (version != store.version) {
                rows = query.evaluate();
                version = store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean isLoaded() {
        // Always true here because queries run synchronously; Realm's async results start out not
        // loaded.
        return true;
    }

    public E first() {
        return get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.realm, query.clazz, this);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public boolean deleteAllFromRealm() {
        query.realm.checkWrite();
        List<E> deleted = new ArrayList<>(rows());
        query.realm.store.delete(deleted);
        return !deleted.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listeners.isEmpty()) {
            handler = new Handler();
            seen = snapshot();
            query.realm.store.observed.add(this);
        }
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty())
            query.realm.store.observed.remove(this);
    }

    void notifyListeners() {
        handler.post(() -> {
            Object now = snapshot();
            if (now.equals(seen))
                return;
            seen = now;
            for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this);
            }
        });
    }

    private Object snapshot() {
        List<Object> rows = new ArrayList<>();
        for (E row : this) {
            rows.add(RealmStore.snapshot(row));
        }
        return rows;
    }
}
