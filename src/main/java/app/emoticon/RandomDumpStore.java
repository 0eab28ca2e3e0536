package app.emoticon;

import android.content.Context;

import app.emotes.realm.RealmBootstrap;
import app.model.RandomDumpEmote;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class RandomDumpStore extends EmoticonStore<RandomDumpEmote> {
   /**
    * Realm setup runs with the application context, before getRealm is used.
    */
   public RandomDumpStore(Context context) {
      RealmBootstrap.Companion bootstrap = RealmBootstrap.instance;
      Context applicationContext = context.getApplicationContext();
      bootstrap.initRealm(applicationContext);
   }

   @Override
   public RealmQuery<RandomDumpEmote> createQuery(Realm realm) {
      RealmQuery query = realm.where(this.getModelClass());
      return query;
   }

   @Override
   public Class<RandomDumpEmote> getModelClass() {
      return RandomDumpEmote.class;
   }

   @Override
   public Realm getRealm() {
      // Each call returns a new reference that the caller must close.
      Realm realm = Realm.getDefaultInstance();
      return realm;
   }
}
