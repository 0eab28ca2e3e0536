// Stand-in for Realm (io.realm): where a Realm file lives and how it is versioned, migrated and seeded.
package io.realm;

import java.io.File;

/** File location, schema version, migration and initial data of a Realm. */
public class RealmConfiguration {
    private final String path;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final Realm.Transaction initialData;

    private RealmConfiguration(Builder builder, File dir) {
        this.path = new File(dir, builder.name).getAbsolutePath();
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.initialData = builder.initialData;
    }

    /** Absolute path of the file. */
    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    Realm.Transaction getInitialDataTransaction() {
        return initialData;
    }

    /** Builds a configuration; the file goes in the filesDir of the context given to {@link Realm#init}. */
    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private Realm.Transaction initialData;

        /**
         * Realm throws IllegalStateException from this constructor when Realm.init was not called;
         * this stub leaves that check, and the choice of folder, to build().
         */
        public Builder() {
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: "
                        + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        /** Transaction run once when the file is created. */
        public Builder initialData(Realm.Transaction transaction) {
            this.initialData = transaction;
            return this;
        }

        /** Accepted and ignored: every model class can be stored. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        /** IllegalStateException when {@link Realm#init} was not called yet. */
        public RealmConfiguration build() {
            return new RealmConfiguration(this, Realm.filesDir());
        }
    }
}
