/*
 * Stores FlipOffEmote records in Realm's default instance, each keyed by its emoticon string with
 * a timestamp, and returns them sorted by that timestamp. Once the constructor has prepared Realm,
 * saveTimestamp queues an async insert through updateTimestampInRealm. The outcome is mapped to
 * true or false for the callback. findAllSorted and createQuery both query the class returned by
 * getModelClass.
 */
package app.emoticon;

import android.content.Context;

import app.emotes.realm.RealmBootstrap;
import app.model.FlipOffEmote;

import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import kotlin.Unit;

public final class FlipoffStore extends EmoticonStore<FlipOffEmote> {
    /**
     * Only the application context is handed to initRealm. This runs before any getRealm call on
     * the new store.
     */
    public FlipoffStore(Context context) {
        super();
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    @Override
    public Class<FlipOffEmote> getModelClass() {
        return FlipOffEmote.class;
    }

    @Override
    public RealmQuery<FlipOffEmote> createQuery(Realm realm) {
        return realm.where(getModelClass());
    }

    @Override
    public Realm getRealm() {
        // Each call opens a counted instance that its caller must close.
        return Realm.getDefaultInstance();
    }

    public final void saveTimestamp(String emoticon, long timestamp, Function1<? super Boolean, Unit> callback) {
        // try-with-resources closes this reference when the block exits, which is right after the
        // transaction is queued and before it commits.
        try (Realm realm = getRealm()) {
            realm.executeTransactionAsync(realm1 -> updateTimestampInRealm(this, emoticon, timestamp, realm1), () -> succeedUpdate(callback), throwable -> failUpdate(callback, throwable));
        }
    }

    private void updateTimestampInRealm(FlipoffStore store, String emoticon, long timestamp, Realm realm) {
        // createObject with a primary key value throws if that emoticon is already stored. The
        // transaction then fails and the result goes to failUpdate.
        realm.createObject(store.getModelClass(), emoticon).setTimestamp(timestamp);
    }

    /**
     * true gives oldest first and false gives newest first. The live results belong to a Realm
     * opened here and stay usable only while it is open, on this thread.
     */
    public final RealmResults<FlipOffEmote> findAllSorted(boolean ascending) {
        RealmResults<FlipOffEmote> findAll;
        if (ascending) {
            // With timestamps 40, 10, 30, ascending yields 10, 30, 40. The other branch yields 40,
            // 30, 10.
            findAll = getRealm().where(getModelClass()).sort("timestamp", Sort.ASCENDING).findAll();
        } else {
            findAll = getRealm().where(getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
        }
        return findAll;
    }

    private static void succeedUpdate(Function1<? super Boolean, Unit> callback) {
        callback.invoke(Boolean.TRUE);
    }

    private static void failUpdate(Function1<? super Boolean, Unit> callback, Throwable throwable) {
        // The throwable is not passed on, so a duplicate key looks the same to the caller as any
        // other failure.
        callback.invoke(Boolean.FALSE);
    }
}
