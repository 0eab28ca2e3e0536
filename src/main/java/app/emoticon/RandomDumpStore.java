/*
 * Supplies the EmoticonStore overrides for RandomDumpEmote records in Realm's default instance and
 * adds no save or sort methods of its own. The constructor initialises Realm through
 * RealmBootstrap first. createQuery then builds queries for the model class on whichever Realm the
 * caller passes in.
 */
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
      RealmBootstrap.instance.initRealm(context.getApplicationContext());
   }

   @Override
   public RealmQuery<RandomDumpEmote> createQuery(Realm realm) {
      return realm.where(this.getModelClass());
   }

   @Override
   public Class<RandomDumpEmote> getModelClass() {
      return RandomDumpEmote.class;
   }

   @Override
   public Realm getRealm() {
      // Each call returns a new reference that the caller must close.
      return Realm.getDefaultInstance();
   }
}
