/*
 * Keeps CopyPasta rows in the default Realm, keyed by the emoticon string and stamped with a time.
 * The constructor initializes Realm through RealmBootstrap before anything here opens an instance.
 * addCopypastaIfAbsent checks isAbsent, then hands a new entry to saveTimestamped with the current
 * time. That asynchronous insert runs insertWithTimestamp and reports through succeedSave or
 * failSave, and a toast tells the user which branch ran. queryByTimestamp reads every row back as
 * live results ordered by timestamp.
 */
package app.emoticon;

import android.content.Context;

import app.analytics.ViewUtils;
import app.emotes.realm.RealmBootstrap;
import app.model.CopyPasta;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

public final class CopypastaStore extends EmoticonStore<CopyPasta> {
   /**
    * Realm setup runs with the application context, before any getRealm call this object makes.
    */
   public CopypastaStore(Context context) {
      RealmBootstrap.instance.initRealm(context.getApplicationContext());
   }

   // Stores the emoticon with the given timestamp in an async transaction and reports the outcome to the callback.
   public final void saveTimestamped(String emoticon, long timestamp, Function1<? super Boolean, Unit> callback) {
      Realm realm = this.getRealm();

      try {
         // Returns before the write commits. The callback gets true on commit and false on any
         // error, and the error itself is dropped. createObject fails on an existing key, so
         // saving a duplicate reports false.
         realm.executeTransactionAsync(r -> insertWithTimestamp(this, emoticon, timestamp, r), () -> succeedSave(callback), error -> failSave(callback, error));
      } catch (Throwable e) {
         // Closes the realm before rethrowing, so a failed call leaves no instance open.
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(realm, e);
         }
      }

      CloseableKt.closeFinally(realm, null);
   }

   // Saves the emoticon unless it is already stored and shows a toast with the matching message.
   public final void addCopypastaIfAbsent(Context context, String emoticon, String favoriteMessage, String alreadyFavoritedMessage, Function1<? super Boolean, Unit> callback) {
      // This instance is closed on both exit paths below, and any failure from the check, the save
      // or the toast is rethrown after the close, as in saveTimestamped.
      Realm realm = this.getRealm();

      try {
         // The check and the save are separate steps. The favorite toast shows before the async
         // write has committed.
         if (this.isAbsent(emoticon)) {
            // Stamps the entry with System.currentTimeMillis, so an entry saved at 1000 ms lists
            // before one saved at 2000 ms in an ascending queryByTimestamp.
            this.saveTimestamped(emoticon, System.currentTimeMillis(), new SaveCallbackAdapter(callback));
            // The toast text is the emoticon, one space, then the message; for example "xD" with
            // "added" shows "xD added".
            ViewUtils.showShortToast(context, emoticon + " " + favoriteMessage);
         } else {
            ViewUtils.showShortToast(context, emoticon + " " + alreadyFavoritedMessage);
         }

      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(realm, e);
         }
      }

      CloseableKt.closeFinally(realm, null);
   }

   public final RealmResults<CopyPasta> queryByTimestamp(boolean ascending) {
      RealmResults<CopyPasta> results;
      if (ascending) {
         // Each call opens a Realm that is not closed here, so the live results stay usable on
         // this thread.
         results = this.getRealm().where(this.getModelClass()).sort("timestamp", Sort.ASCENDING).findAll();
      } else {
         results = this.getRealm().where(this.getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
      }

      return results;
   }

   private static final void insertWithTimestamp(CopypastaStore store, String emoticon, long timestamp, Realm r) {
      // The emoticon string is the primary key of the new object.
      CopyPasta copypasta = r.createObject(store.getModelClass(), emoticon);
      // Runs inside the background transaction, so the timestamp is set on the managed object
      // before the commit that leads to succeedSave.
      copypasta.setTimestamp(timestamp);
   }

   private static final void succeedSave(Function1 callback) {
      callback.invoke(true);
   }

   private static final void failSave(Function1 callback, Throwable error) {
      callback.invoke(false);
   }

   @Override
   public RealmQuery<CopyPasta> createQuery(Realm realm) {
      // Uses the passed realm, so no instance is opened here and the caller still owns and closes
      // it.
      return realm.where(this.getModelClass());
   }

   @Override
   public Class<CopyPasta> getModelClass() {
      return CopyPasta.class;
   }

   @Override
   public Realm getRealm() {
      return Realm.getDefaultInstance();
   }
}
