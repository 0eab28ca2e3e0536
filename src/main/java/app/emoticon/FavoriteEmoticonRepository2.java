package app.emoticon;

import android.content.Context;

import base.UnitValue;

import functions.BooleanFunction;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.analytics.ViewUtils;

import app.model.FavoriteEmoticon;

import streams.Closeables;

public final class FavoriteEmoticonRepository2 extends EmoticonStore<FavoriteEmoticon> {

    /**
     * Each call opens a new default instance, which the caller has to close.
     */
    @Override
    public Realm getRealm2() {
        Realm instance = Realm.getDefaultInstance();
        return instance;
    }

    @Override
    public Class<FavoriteEmoticon> getModelClass() {
        return FavoriteEmoticon.class;
    }

    @Override
    public RealmQuery<FavoriteEmoticon> createQuery(Realm realm) {
        RealmQuery<FavoriteEmoticon> query = realm.where(getModelClass());
        return query;
    }

    /**
     * The emoticon is the key and the timestamp goes into amount. If a record with the same
     * emoticon exists, createObject throws and the callback gets false.
     */
    public final void saveEmoticonTimestamp(final String emoticon, final long timestamp, final BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = getRealm2();
        try {
            realmDefault.executeTransactionAsync(
                    realm -> realm.createObject(FavoriteEmoticonRepository2.this.getModelClass(),
                            emoticon).setAmount(timestamp),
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
     * The duplicate check runs on the caller's thread before the asynchronous write. Because the
     * two steps are separate, an insert made in between still fails with false.
     */
    public final void addFavoriteIfAbsent(Context context, final String emoticon, String alreadyFavoritedMessage,
                                             final BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = getRealm2();
        try {
            if (createQuery(realmDefault).f("emoticon", emoticon).findAll().size() == 0) {
                saveEmoticonTimestamp(emoticon, System.currentTimeMillis(), callback);
            } else {
                // The toast reads as the emoticon, a space, then the message.
                ViewUtils.showShortToast(context, emoticon + ' ' + alreadyFavoritedMessage);
                callback.invoke(false);
            }
            UnitValue unitValue = UnitValue.INSTANCE;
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
    public final RealmResults<FavoriteEmoticon> getFavorites(boolean newest) {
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
