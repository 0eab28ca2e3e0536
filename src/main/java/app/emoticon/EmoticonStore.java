/*
 * Keeps emoticon records in Realm, with subclasses supplying the model class, the base query and
 * the Realm instance. Each public method opens a Realm from getRealm and closes it when the try
 * block ends. Reads run synchronously on that instance. Writes are queued with
 * executeTransactionAsync, whose transaction Realm is handed to one of the private helpers.
 * Success or failure is reported to the caller's callback as true or false.
 */
package app.emoticon;

import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.InputStream;

import app.realm.RealmExtensionsKt;

import kotlin.Unit;

public abstract class EmoticonStore<T extends RealmModel> {

    public abstract Class<T> getModelClass();

    public abstract RealmQuery<T> createQuery(Realm realm);

    public abstract Realm getRealm();

    /**
     * Returns true when no record from the base query has an "emoticon" field equal to the
     * argument.
     */
    public final boolean isAbsent(String emoticon) {
        try (Realm realm = getRealm()) {
            return createQuery(realm).equalTo("emoticon", emoticon).findAll().size() == 0;
        }
    }


    /**
     * Deletes every object of getModelClass, including any the base query would filter out.
     */
    public final void clearAll(Function1<? super Boolean, Unit> callback) {
        try (Realm realm = getRealm()) {
            realm.executeTransactionAsync(realm1 -> clearInRealm(this, realm1), () -> succeedClear(callback), throwable -> failClear(callback, throwable));
        }

    }

    public final void importStream(InputStream inputStream, Class<T> clazz) {
        try (Realm realm = getRealm()) {
            // The outcome of the import is not reported
            realm.executeTransactionAsync(realm1 -> importInRealm(clazz, inputStream, realm1), () -> { }, throwable -> { });
        }
    }

    public final int count() {
        try (Realm realm = getRealm()) {
            return (createQuery(realm)).findAll().size();
        }
    }

    /**
     * Positions follow newest-first timestamp order, so 0 removes the latest record. When pos is
     * at or past the end, or that entry is null, no transaction starts and the callback is never
     * invoked.
     */
    public final void removeAt(int pos, Function1<? super Boolean, Unit> callback) {
        try (Realm realm = getRealm()) {
            RealmResults<T> results = (createQuery(realm)).sort("timestamp", Sort.DESCENDING).findAll();
            if (pos < results.size()) {
                if (results.get(pos) != null) {
                    realm.executeTransactionAsync(realm1 -> removeAtInRealm(this, pos, realm1), () -> succeedAt(callback), throwable -> failAt(callback, throwable));
                }
            }
        }
    }

    /**
     * Removes only the first match. When nothing matches, the transaction still succeeds and the
     * callback receives true.
     */
    public final void removeByEmoticon(String emoticon, Function1<? super Boolean, Unit> callback) {
        try (Realm realm = getRealm()) {
            realm.executeTransactionAsync(realm1 -> removeEmoticonInRealm(this, emoticon, realm1), () -> succeed(callback), throwable -> fail(callback, throwable));
        }
    }

    private void removeEmoticonInRealm(EmoticonStore<T> store, String emoticon, Realm realm) {
        RealmModel createQuery = store.createQuery(realm)
                .equalTo("emoticon", emoticon).findFirst();
        if (createQuery != null) {
            RealmExtensionsKt.deleteFromRealm(createQuery);
        }
    }

    private void removeAtInRealm(EmoticonStore<T> store, int pos, Realm realm) {
        // Re-queries and re-sorts inside the transaction, so pos indexes whatever newest-first
        // order exists when the write runs.
        store.createQuery(realm).sort("timestamp", Sort.DESCENDING).findAll().deleteFromRealm(pos);
    }

    private void clearInRealm(EmoticonStore<T> store, Realm realm) {
        realm.delete(store.getModelClass());
    }

    private void importInRealm(Class<T> clazz, InputStream stream, Realm realm) {
        // Reads the stream as a JSON array and creates one object of clazz per element.
        realm.createAllFromJson(clazz, stream);
    }

    private static void succeedClear(Function1<? super Boolean, Unit> callback) {
        callback.invoke(Boolean.TRUE);
    }

    /**
     * The throwable is not passed on; the callback only learns that the write failed.
     */
    private static void failClear(Function1<? super Boolean, Unit> callback, Throwable throwable) {
        callback.invoke(Boolean.FALSE);
    }

    private static void succeedAt(Function1<? super Boolean, Unit> callback) {
        callback.invoke(Boolean.TRUE);
    }

    private static void failAt(Function1<? super Boolean, Unit> callback, Throwable throwable) {
        callback.invoke(Boolean.FALSE);
    }

    private static void succeed(Function1<? super Boolean, Unit> callback) {
        callback.invoke(Boolean.TRUE);
    }

    private static void fail(Function1<? super Boolean, Unit> callback, Throwable throwable) {
        callback.invoke(Boolean.FALSE);
    }

}
