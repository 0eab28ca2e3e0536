/*
 * Stores DongersEmote rows in the default Realm, keyed by emoticon string, each with a timestamp.
 * The constructor initializes Realm through RealmBootstrap, and that must happen before any
 * getRealm call. saveTimestamp queues an asynchronous insert via updateTimestampInRealm and
 * answers a Boolean callback through succeedUpdate or failUpdate. findAllSorted returns every row
 * ordered by timestamp.
 */
package app.emoticon;

import android.content.Context;

import app.emotes.realm.RealmBootstrap;
import app.model.DongersEmote;

import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import kotlin.Unit;

public final class DongersStore extends EmoticonStore<DongersEmote> {
    /**
     * Only the application context is handed to initRealm. This runs before any getRealm call on
     * the new store.
     */
    public DongersStore(Context context) {
        super();
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    @Override
    public Class<DongersEmote> getModelClass() {
        return DongersEmote.class;
    }

    @Override
    public RealmQuery<DongersEmote> createQuery(Realm realm) {
        return realm.where(getModelClass());
    }

    @Override
    public Realm getRealm() {
        // Each call opens a counted instance that its caller must close.
        return Realm.getDefaultInstance();
    }

    public final void saveTimestamp(String emoticon, long timestamp, Function1<? super Boolean, Unit> callback) {
        // try-with-resources closes this instance once the transaction is queued. If queueing
        // throws, a failure from close is added to it as suppressed rather than replacing it.
        try (Realm realm = getRealm()) {
            realm.executeTransactionAsync(realm1 -> updateTimestampInRealm(this, emoticon, timestamp, realm1), () -> succeedUpdate(callback), throwable -> failUpdate(callback, throwable));
        }
    }

    private void updateTimestampInRealm(DongersStore store, String emoticon, long timestamp, Realm realm) {
        // createObject takes the emoticon as primary key, so an emoticon already stored makes the
        // transaction fail, and the callback gets false instead of a new timestamp.
        realm.createObject(store.getModelClass(), emoticon).setTimestamp(timestamp);
    }

    /**
     * true gives oldest first and false gives newest first. The live results belong to a Realm
     * opened here and stay usable only while it is open, on this thread.
     */
    public final RealmResults<DongersEmote> findAllSorted(boolean ascending) {
        if (ascending) {
            RealmResults<DongersEmote> findAll = getRealm().where(getModelClass()).sort("timestamp", Sort.ASCENDING).findAll();
            return findAll;
        }
        // Reached only when ascending is false: timestamps 5, 9, 1 come back as 9, 5, 1.
        RealmResults<DongersEmote> findAll2 = getRealm().where(getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
        return findAll2;
    }

    private static void succeedUpdate(Function1<? super Boolean, Unit> callback) {
        callback.invoke(Boolean.TRUE);
    }

    private static void failUpdate(Function1<? super Boolean, Unit> callback, Throwable throwable) {
        callback.invoke(Boolean.FALSE);
    }

}
