package app.emoticon;

import android.content.Context;

import app.emotes.realm.RealmBootstrap;
import app.model.EntityCharlie;

import h4.l_2;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import x3.n_2;

public final class TextStore extends EmoticonStore<EntityCharlie> {
    /**
     * Only the application context is handed to initRealm. This runs before any getRealm call on
     * the new store.
     */
    public TextStore(Context context) {
        super();
        RealmBootstrap.Companion.initRealm(context.getApplicationContext());
    }

    @Override
    public Class<EntityCharlie> getModelClass() {
        return EntityCharlie.class;
    }

    @Override
    public RealmQuery<EntityCharlie> createQuery(Realm realm) {
        RealmQuery<EntityCharlie> where = realm.where(getModelClass());
        return where;
    }

    @Override
    public Realm getRealm() {
        // Each call opens a counted instance that its caller must close.
        Realm instance = Realm.getDefaultInstance();
        return instance;
    }

    public final void saveTimestamp(String emoticon, long timestamp, l_2<? super Boolean, n_2> callback) {
        try (Realm realm = getRealm()) {
            realm.executeTransactionAsync(realm1 -> updateTimestampInRealm(this, emoticon, timestamp, realm1), () -> succeedUpdate(callback), throwable -> failUpdate(callback, throwable));
        }
    }

    private void updateTimestampInRealm(TextStore store, String emoticon, long timestamp, Realm realm) {
        // The timestamp argument is written through setAmount, while the queries sort on the
        // "timestamp" field.
        realm.X(store.getModelClass(), emoticon).setAmount(timestamp);
    }

    /**
     * true gives oldest first and false gives newest first. The live results belong to a Realm
     * opened here and stay usable only while it is open, on this thread.
     */
    public final RealmResults<EntityCharlie> findAllSorted(boolean ascDesc) {
        if (ascDesc) {
            RealmResults<EntityCharlie> findAll = getRealm().where(getModelClass()).sort("timestamp", Sort.ASCENDING).findAll();
            return findAll;
        }
        RealmResults<EntityCharlie> findAll2 = getRealm().where(getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
        return findAll2;
    }

    private static void succeedUpdate(l_2<? super Boolean, n_2> callback) {
        callback.h(Boolean.TRUE);
    }

    private static void failUpdate(l_2<? super Boolean, n_2> callback, Throwable throwable) {
        callback.h(Boolean.FALSE);
    }

}
