/*
 * Keeps Extra2Emote rows in the default Realm, keyed by emoticon string and stamped with a time.
 * The constructor initializes Realm through RealmBootstrap before anything here opens an instance.
 * saveTimestamped queues an asynchronous insert through insertWithTimestamp, and its outcome
 * reaches the caller's callback as a Boolean via succeedSave or failSave. queryByTimestamp returns
 * every row as live results sorted on timestamp.
 */
package app.emoticon;

import android.content.Context;

import app.emotes.realm.RealmBootstrap;
import app.model.Extra2Emote;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

public final class Extra2Store extends EmoticonStore<Extra2Emote> {
   /**
    * Realm setup runs with the application context, before any getRealm call from this object.
    */
   public Extra2Store(Context context) {
      RealmBootstrap.instance.initRealm(context.getApplicationContext());
   }

   // Stores the emoticon with the given timestamp in an async transaction and reports the outcome to the callback.
   public final void saveTimestamped(String emoticon, long timestamp, Function1<? super Boolean, Unit> callback) {
      Realm realm = this.getRealm();

      try {
         // Returns before the write commits. The callback gets true on success and false on any
         // error, including an already existing key.
         realm.executeTransactionAsync(r -> insertWithTimestamp(this, emoticon, timestamp, r), () -> succeedSave(callback), error -> failSave(callback, error));
      } catch (Throwable e) {
         // Closes the realm, then rethrows the original exception.
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(realm, e);
         }
      }

      // Closes the instance on the normal path right after the transaction is queued; the
      // exception path closes it in the finally block above instead.
      CloseableKt.closeFinally(realm, null);
   }

   public final RealmResults<Extra2Emote> queryByTimestamp(boolean ascending) {
      RealmResults<Extra2Emote> results;
      // With stored timestamps 300, 100, 200, ascending yields 100, 200, 300 and descending yields
      // 300, 200, 100.
      if (ascending) {
         // Opens a Realm that stays open so the live results remain usable on this thread.
         // "timestamp" must match the model's field name.
         results = this.getRealm().where(this.getModelClass()).sort("timestamp", Sort.ASCENDING).findAll();
      } else {
         results = this.getRealm().where(this.getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
      }

      return results;
   }

   private static final void insertWithTimestamp(Extra2Store store, String emoticon, long timestamp, Realm r) {
      // The emoticon string is the primary key of the new object.
      Extra2Emote item = r.createObject(store.getModelClass(), emoticon);
      // Set inside the background transaction, so the timestamp commits together with the new row,
      // or not at all if the insert fails.
      item.setTimestamp(timestamp);
   }

   private static final void succeedSave(Function1 callback) {
      callback.invoke(true);
   }

   private static final void failSave(Function1 callback, Throwable error) {
      callback.invoke(false);
   }

   @Override
   public RealmQuery<Extra2Emote> createQuery(Realm realm) {
      // Uses the realm passed in, so no instance is opened here and closing it stays the caller's
      // job.
      return realm.where(this.getModelClass());
   }

   @Override
   public Class<Extra2Emote> getModelClass() {
      return Extra2Emote.class;
   }

   @Override
   public Realm getRealm() {
      return Realm.getDefaultInstance();
   }
}
