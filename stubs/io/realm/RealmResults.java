// Stand-in for Realm (io.realm): live query results with change listeners.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Live results: every access re-runs the query when the data changed since the last access.
 * Listeners are called synchronously after each commit that changed these results.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> cache;
    private long cacheVersion;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private List<E> rows() {
        RealmStore store = realm.store;
        store.checkOpen();
        synchronized (store) {
            if (cache == null || cacheVersion != store.dataVersion) {
                cache = query.evaluate();
                cacheVersion = store.dataVersion;
            }
            return cache;
        }
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    /** Deletes the object at that position from the Realm; only inside a transaction. */
    public boolean deleteFromRealm(int location) {
        realm.store.delete(get(location));
        return true;
    }

    /** Deletes all objects of these results from the Realm; false when there were none. */
    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        realm.store.checkInTransaction();
        for (E object : all) {
            realm.store.delete(object);
        }
        return !all.isEmpty();
    }

    /** A query limited to the objects now in these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(query.realm(), query.type(), rows());
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        // Realm throws IllegalStateException when a listener is added on a thread without a
        // Looper; this stub accepts a listener on any thread.
        realm.store.checkOpen();
        realm.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.store.removeListener(this, null);
    }

    /** False once the file's shared state was dropped (all handles closed, or the file deleted). */
    public boolean isValid() {
        return !realm.store.released;
    }

    /** The rows and their values, to tell whether a listener must be called. */
    List<Object> snapshot() {
        List<Object> snapshot = new ArrayList<>();
        ModelInfo info = ModelInfo.of(query.type());
        for (E row : rows()) {
            snapshot.add(row);
            snapshot.add(info.values(row));
        }
        return snapshot;
    }
}
