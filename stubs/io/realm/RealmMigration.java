// Stand-in for Realm (io.realm): migration callback run when a file's schema version is older.
package io.realm;

/** Migrates the stored data from {@code oldVersion} to {@code newVersion}. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
