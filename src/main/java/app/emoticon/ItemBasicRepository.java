package app.emoticon;

import android.content.Context;

import app.emotes.realm.RealmBootstrap;
import app.model.EntityQuebec;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class ItemBasicRepository extends EmoticonStore<EntityQuebec> {
   /**
    * Realm setup runs with the application context, before getRealm is used.
    */
   public ItemBasicRepository(Context context) {
      RealmBootstrap.Companion bootstrap = RealmBootstrap.instance;
      Context applicationContext = context.getApplicationContext();
      bootstrap.initRealm(applicationContext);
   }

   @Override
   public RealmQuery<EntityQuebec> createQuery(Realm realm) {
      RealmQuery query = realm.where(this.getModelClass());
      return query;
   }

   @Override
   public Class<EntityQuebec> getModelClass() {
      return EntityQuebec.class;
   }

   @Override
   public Realm getRealm() {
      // Each call returns a new reference that the caller must close.
      Realm realm = Realm.getDefaultInstance();
      return realm;
   }
}
