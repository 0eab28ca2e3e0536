/*
 * Stores Extra4Emote rows in the default Realm, each keyed by emoticon string and carrying a
 * timestamp. The constructor must initialize Realm first. saveEmoticonTimestamp queues an
 * asynchronous insert and routes the outcome to notifySuccess or notifyFailure, which reduce it to
 * a Boolean for the callback. queryByTimestamp returns all rows as live results ordered by
 * timestamp.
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

import app.model.Extra4Emote;

import kotlin.io.CloseableKt;

/**
 * Repository that keeps the emoticon to timestamp mappings.
 */
public final class Extra4Store extends EmoticonStore<Extra4Emote> {

    /**
     * Realm is set up with the application context before any query runs.
     */
    public Extra4Store(Context context) {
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
    public Class<Extra4Emote> getModelClass() {
        return Extra4Emote.class;
    }

    @Override
    public RealmQuery<Extra4Emote> createQuery(Realm realm) {
        return realm.where(getModelClass());
    }

    /**
     * Stores an emoticon with its timestamp.
     */
    public final void saveEmoticonTimestamp(final String emoticon, final long timestamp, Function1<? super Boolean, Unit> callback) {
        final Realm realmDefault = getRealm();
        try {
            // createObject uses the emoticon as primary key, so saving an emoticon that is already
            // stored fails, and the callback receives false rather than an updated timestamp. The
            // call returns before the write commits.
            realmDefault.executeTransactionAsync(
                    realm -> realm.createObject(Extra4Store.this.getModelClass(),
                            emoticon).setTimestamp(timestamp),
                    () -> notifySuccess(callback),
                    e -> notifyFailure(callback, e)
            );
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
        // Closes the instance once the write is queued; the catch path closes it in its finally
        // block and rethrows the original exception.
        CloseableKt.closeFinally(realmDefault, null);
    }

    /**
     * true sorts by timestamp ascending, oldest first; false sorts descending.
     */
    public final RealmResults<Extra4Emote> queryByTimestamp(boolean ascending) {
        // Ascending turns stored timestamps 30, 10, 20 into 10, 20, 30; descending gives 30, 20,
        // 10.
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
