// Stand-in for Realm (io.realm): thrown when a file's schema version is older and no migration is set.
package io.realm.exceptions;

/** Thrown when a file needs a migration but the configuration provides none. */
public class RealmMigrationNeededException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    /** Path of the file that needs the migration. */
    public String getPath() {
        return canonicalRealmPath;
    }
}
