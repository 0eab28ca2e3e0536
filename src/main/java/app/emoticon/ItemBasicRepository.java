package app.emoticon;

import android.content.Context;

import app.emotes.realm.RealmBootstrap;
import app.model.BasicItem;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class ItemBasicRepository extends EmoticonStore<BasicItem> {
   /**
    * Realm setup runs with the application context, before getRealm2 is used.
    */
   public ItemBasicRepository(Context context) {
      RealmBootstrap.Companion bootstrap = RealmBootstrap.instance;
      Context applicationContext = context.getApplicationContext();
      bootstrap.initRealm(applicationContext);
   }

   @Override
   public RealmQuery<BasicItem> createQuery(Realm realm) {
      RealmQuery query = realm.where(this.getModelClass());
      return query;
   }

   @Override
   public Class<BasicItem> getModelClass() {
      return BasicItem.class;
   }

   @Override
   public Realm getRealm2() {
      // Each call returns a new reference that the caller must close.
      Realm realm = Realm.getDefaultInstance();
      return realm;
   }
}
