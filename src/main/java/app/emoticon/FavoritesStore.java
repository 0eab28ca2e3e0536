/*
 * Keeps favourite emoticons as FavoriteEmote records in Realm's default instance, each keyed by
 * its emoticon string with a timestamp, and lists them by that timestamp. addFavoriteIfAbsent
 * checks on the caller's thread whether the emoticon is already stored. If it is not, the method
 * passes the current time to saveEmoticonTimestamp, which queues an async insert. If it is, the
 * method shows a toast and answers false straight away. No constructor here initialises Realm, so
 * Realm must already be set up before getRealm is first called.
 */
package app.emoticon;

import android.content.Context;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.analytics.ViewUtils;

import app.model.FavoriteEmote;

import kotlin.io.CloseableKt;

public final class FavoritesStore extends EmoticonStore<FavoriteEmote> {

    /**
     * Each call opens a new default instance, which the caller has to close.
     */
    @Override
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    @Override
    public Class<FavoriteEmote> getModelClass() {
        return FavoriteEmote.class;
    }

    @Override
    public RealmQuery<FavoriteEmote> createQuery(Realm realm) {
        return realm.where(getModelClass());
    }

    /**
     * The emoticon is the key and the timestamp goes into amount. If a record with the same
     * emoticon exists, createObject throws and the callback gets false.
     */
    public final void saveEmoticonTimestamp(final String emoticon, final long timestamp, final Function1<? super Boolean, Unit> callback) {
        // Closed on both paths below. The transaction lambda receives its own Realm on a
        // background thread.
        final Realm realmDefault = getRealm();
        try {
            realmDefault.executeTransactionAsync(
                    realm -> realm.createObject(FavoritesStore.this.getModelClass(),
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
        // Releases this method's reference once the write is queued. When called from
        // addFavoriteIfAbsent, the outer reference stays open until that method finishes.
        CloseableKt.closeFinally(realmDefault, null);
    }

    /**
     * The duplicate check runs on the caller's thread before the asynchronous write. Because the
     * two steps are separate, an insert made in between still fails with false.
     */
    public final void addFavoriteIfAbsent(Context context, final String emoticon, String alreadyFavoritedMessage,
                                             final Function1<? super Boolean, Unit> callback) {
        final Realm realmDefault = getRealm();
        try {
            // Filters on the field named "emoticon", so that name must match the model. A size of
            // 0 means no stored record has this emoticon.
            if (createQuery(realmDefault).equalTo("emoticon", emoticon).findAll().size() == 0) {
                // Uses wall-clock milliseconds at the moment of the check, so a later favourite
                // sorts after an earlier one in ascending order.
                saveEmoticonTimestamp(emoticon, System.currentTimeMillis(), callback);
            } else {
                // The toast reads as the emoticon, a space, then the message.
                ViewUtils.showShortToast(context, emoticon + ' ' + alreadyFavoritedMessage);
                // Here the callback runs synchronously, before the method returns. On the save
                // path it runs later, from the async transaction.
                callback.invoke(false);
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
        CloseableKt.closeFinally(realmDefault, null);
    }

    /**
     * true sorts by timestamp ascending, oldest first; false sorts descending.
     */
    public final RealmResults<FavoriteEmote> getFavorites(boolean ascending) {
        // Each branch opens a counted instance that is not closed here. Timestamps 5, 9, 7 come
        // back as 5, 7, 9 for true and as 9, 7, 5 for false.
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
