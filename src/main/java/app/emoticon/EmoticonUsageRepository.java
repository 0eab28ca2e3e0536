package app.emoticon;

import android.content.Context;

import base.UnitValue;

import functions.BooleanFunction;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.emotes.realm.RealmBootstrap;

import app.model.EmoticonUsage;

import streams.Closeables;

/**
 * Stores emoticons as name timestamp pairs and lists them ordered by timestamp.
 */
public final class EmoticonUsageRepository extends EmoticonStore<EmoticonUsage> {

    /**
     * Realm is set up with the application context before any query runs.
     */
    public EmoticonUsageRepository(Context context) {
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    /**
     * Each call opens a new default instance, which the caller has to close.
     */
    @Override
    public Realm getRealm2() {
        Realm dRealm = Realm.getDefaultInstance();
        return dRealm;
    }

    @Override
    public Class<EmoticonUsage> getModelClass() {
        return EmoticonUsage.class;
    }

    @Override
    public RealmQuery<EmoticonUsage> createQuery(Realm realm) {
        RealmQuery<EmoticonUsage> query = realm.where(getModelClass());
        return query;
    }

    /**
     * The name is the key and the timestamp goes into amount. A name that is already stored makes
     * the transaction fail, and the callback gets false.
     */
    public final void saveEmoticonTimestamp(final String str, final long timestamp, final BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = getRealm2();
        try {
            realmDefault.executeTransactionAsync(
                    realm -> realm.createObject(EmoticonUsageRepository.this.getModelClass(),
                            str).setAmount(timestamp),
                    () -> notifySuccess(callback),
                    e -> notifyFailure(callback, e)
            );
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                Closeables.closeFinally(realmDefault, e);
            }
        }
        Closeables.closeFinally(realmDefault, null);
    }

    /**
     * true sorts by timestamp ascending, oldest first; false sorts descending.
     */
    public final RealmResults<EmoticonUsage> getUsages(boolean newest) {
        return newest ?
                getRealm2().where(getModelClass()).sort("timestamp", Sort.ASCENDING).findAll() :
                getRealm2().where(getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
    }

    private static void notifySuccess(BooleanFunction callback) {
        callback.invoke(Boolean.TRUE);
    }

    /**
     * The throwable is dropped, so callers only ever see false.
     */
    private static void notifyFailure(BooleanFunction callback, Throwable e) {
        callback.invoke(Boolean.FALSE);
    }

}
