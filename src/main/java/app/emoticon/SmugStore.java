/*
 * Gives access to SmugEmote records in the default Realm. Construction runs Realm setup before any
 * method opens an instance. recordUsage queues a background insert keyed by the emoticon and
 * reports true or false through the callback. queryByTime returns every record sorted by
 * timestamp. Each getRealm call opens a new counted instance: recordUsage closes its own, and
 * queryByTime keeps its own open for the results.
 */
package app.emoticon;

import android.content.Context;

import androidx.annotation.NonNull;

import app.emotes.realm.RealmBootstrap;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

import app.model.SmugEmote;

public final class SmugStore extends EmoticonStore<SmugEmote> {
    /**
     * Sets up Realm before any method here opens the default instance; only the application
     * context reaches initRealm.
     */
    public SmugStore(@NonNull Context context) {
        super();
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    @Override
    public Class<SmugEmote> getModelClass() {
        return SmugEmote.class;
    }

    @Override
    public Realm getRealm() {
        // Every call opens its own instance, which the caller must close.
        return Realm.getDefaultInstance();
    }

    @Override
    public RealmQuery<SmugEmote> createQuery(@NonNull Realm realm) {
        // Unsorted query over every record of the model class in the given realm.
        return realm.where(getModelClass());
    }

    /**
     * The emoticon string is the primary key value, so recording one already stored fails the
     * write and the callback gets false, not an updated timestamp.
     */
    public final void recordUsage(@NonNull final String emoticon, final long timestamp, @NonNull final Function1<? super Boolean, Unit> callback) {
        Realm realm = getRealm();
        // Closes the realm the way Kotlin's use {} does, keeping the original failure
        try {
            // The error lambda ignores the throwable, so any failure reaches the callback only as
            // false.
            realm.executeTransactionAsync(
                    transactionRealm -> transactionRealm.createObject(getModelClass(), emoticon).setTimestamp(timestamp),
                    () -> callback.invoke(Boolean.TRUE),
                    error -> callback.invoke(Boolean.FALSE));
        } catch (Throwable e) {
            // With a non-null cause, closeFinally adds any close failure to e as suppressed, so e
            // remains the exception rethrown.
            CloseableKt.closeFinally(realm, e);
            throw e;
        }
        // Runs as soon as the write is queued, not after it commits.
        CloseableKt.closeFinally(realm, null);
    }

    /**
     * true gives oldest first and false gives newest first. The realm opened here stays open, so
     * the live results remain usable on this thread.
     */
    @NonNull
    public final RealmResults<SmugEmote> queryByTime(boolean ascending) {
        RealmResults<SmugEmote> realmResults;
        if (ascending) {
            realmResults = getRealm().where(getModelClass()).sort("timestamp", Sort.ASCENDING).findAll();
        } else {
            realmResults = getRealm().where(getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
        }
        return realmResults;
    }
}
