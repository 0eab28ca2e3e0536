/*
 * Keeps SadEmote records in Realm's default instance, keyed by their emoticon string. The
 * constructor initialises Realm before anything else runs. saveEmoticonTimestamp opens a counted
 * instance, queues an async insert on a background Realm and closes the instance once the insert
 * is queued. The result reaches the caller through notifySuccess or notifyFailure.
 * queryByTimestamp and createQuery build queries on the class from getModelClass.
 */
package app.emoticon;

import android.content.Context;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.emotes.realm.RealmBootstrap;

import app.model.SadEmote;

import kotlin.io.CloseableKt;

/**
 * Stores emoticons as emoticon timestamp pairs and lists them ordered by timestamp.
 */
public final class SadStore extends EmoticonStore<SadEmote> {

    /**
     * Realm is set up with the application context before any query runs.
     */
    public SadStore(Context context) {
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    /**
     * Each call opens a new default instance, which the caller has to close.
     */
    @Override
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    @Override
    public Class<SadEmote> getModelClass() {
        return SadEmote.class;
    }

    @Override
    public RealmQuery<SadEmote> createQuery(Realm realm) {
        return realm.where(getModelClass());
    }

    /**
     * The emoticon is the key and the timestamp is stored with it. An emoticon already stored makes
     * the transaction fail, and the callback gets false.
     */
    public final void saveEmoticonTimestamp(final String emoticon, final long timestamp, final Function1<? super Boolean, Unit> callback) {
        // Counted reference, closed on both the normal and the exceptional path below.
        final Realm realmDefault = getRealm();
        try {
            realmDefault.executeTransactionAsync(
                    realm -> realm.createObject(SadStore.this.getModelClass(),
                            emoticon).setTimestamp(timestamp),
                    () -> notifySuccess(callback),
                    e -> notifyFailure(callback, e)
            );
        } catch (Throwable e) {
            try {
                // Rethrows the original error after closeFinally has closed the realm. Any failure
                // from close is attached to it as a suppressed exception.
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
        // Closes as soon as the transaction is queued, before it commits.
        CloseableKt.closeFinally(realmDefault, null);
    }

    /**
     * true sorts by timestamp ascending, oldest first; false sorts descending.
     */
    public final RealmResults<SadEmote> queryByTimestamp(boolean ascending) {
        // Each branch opens a counted instance that is not closed here. Timestamps 15, 2, 9 come
        // back as 2, 9, 15 for true and as 15, 9, 2 for false.
        return ascending ?
                getRealm().where(getModelClass()).sort("timestamp", Sort.ASCENDING).findAll() :
                getRealm().where(getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
    }

    private static void notifySuccess(Function1 callback) {
        callback.invoke(Boolean.TRUE);
    }

    /**
     * The throwable is dropped, so callers only ever see false.
     */
    private static void notifyFailure(Function1 callback, Throwable e) {
        callback.invoke(Boolean.FALSE);
    }

}
