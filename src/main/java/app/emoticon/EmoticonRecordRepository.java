package app.emoticon;

import android.content.Context;

import base.UnitValue;

import functions.BooleanFunction;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.emotes.realm.RealmBootstrap;

import app.model.EmoticonRecord;

import streams.Closeables;

/**
 * Repository that keeps the emoticon name to timestamp mappings.
 */
public final class EmoticonRecordRepository extends EmoticonStore<EmoticonRecord> {

    /**
     * Realm is set up with the application context before any query runs.
     */
    public EmoticonRecordRepository(Context context) {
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
    public Class<EmoticonRecord> getModelClass() {
        return EmoticonRecord.class;
    }

    @Override
    public RealmQuery<EmoticonRecord> createQuery(Realm realm) {
        RealmQuery<EmoticonRecord> query = realm.where(getModelClass());
        return query;
    }

    /**
     * Stores a name timestamp.
     */
    public final void saveEmoticonTimestamp(final String name, final long timestamp, BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = getRealm2();
        try {
            realmDefault.executeTransactionAsync(
                    realm -> realm.createObject(EmoticonRecordRepository.this.getModelClass(),
                            name).setIdDirect(timestamp),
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
    public final RealmResults<EmoticonRecord> getRecords(boolean newest) {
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
