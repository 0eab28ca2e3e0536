package app.emotes.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up the default realm for the emote data.
 */
public final class RealmBootstrap {
    /**
     * Single shared instance; the Companion constructor is private.
     */
    public static final Companion instance = new Companion();

    public static final class Companion {
        /**
         * Initialises the realm and sets the default configuration with the emote migration
         * and initial data. On failure the same setup is run once more.
         */
        public final void initRealm(Context context) {
            // Both attempts use the same configuration: schema version 4, the emote migration and
            // the initial data. If the second attempt also throws, the exception leaves initRealm.
            try {
                Realm.init(context.getApplicationContext());
                Realm.setDefaultConfiguration(
                        new RealmConfiguration.Builder()
                                .schemaVersion(4)
                                .migration(new EmoteRealmMigration())
                                .initialData(new EmoteDataImporter(context))
                                .build());
            }
            catch (Exception e) {
                Realm.init(context.getApplicationContext());
                Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                                .schemaVersion(4)
                                .migration(new EmoteRealmMigration())
                                .initialData(new EmoteDataImporter(context))
                                .build());
            }
        }
        private Companion() { }
    }
}
