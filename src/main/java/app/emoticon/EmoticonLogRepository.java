package app.emoticon;

import android.content.Context;

import base.UnitValue;

import functions.BooleanFunction;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.emotes.realm.RealmBootstrap;

import app.model.EmoticonLogEntry;

import streams.Closeables;

public final class EmoticonLogRepository extends EmoticonStore<EmoticonLogEntry> {

    /**
     * Realm is set up with the application context before any query runs.
     */
    public EmoticonLogRepository(Context context) {
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    /**
     * Each call opens a new default instance, which the caller has to close.
     */
    @Override
    public Realm getRealm2() {
        Realm instance = Realm.getDefaultInstance();
        return instance;
    }

    @Override
    public Class<EmoticonLogEntry> getModelClass() {
        return EmoticonLogEntry.class;
    }

    @Override
    public RealmQuery<EmoticonLogEntry> createQuery(Realm realm) {
        RealmQuery<EmoticonLogEntry> query = realm.where(getModelClass());
        return query;
    }

    /**
     * The name is the key and the timestamp goes into amount. A name that is already stored makes
     * the transaction fail, and the callback gets false.
     */
    public final void saveEmoticonTimestamp(String str, final long timestamp, final BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = getRealm2();
        try {
            realmDefault.executeTransactionAsync(
                    realm -> realm.createObject(EmoticonLogRepository.this.getModelClass(),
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
    public final RealmResults<EmoticonLogEntry> getLogs(boolean newest) {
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
