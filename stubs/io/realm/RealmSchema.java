// Stand-in for Realm (io.realm): the tables of a Realm, as seen by a migration.
package io.realm;

import java.util.Collections;

/** The classes (tables) stored in a Realm, by schema class name. */
public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public boolean contains(String className) {
        return store.tables.containsKey(className);
    }

    /** The class's schema, or null when absent. */
    public RealmObjectSchema get(String className) {
        RealmTable table = store.tables.get(className);
        if (table == null) {
            return null;
        }
        table.unbind(); // migrations work on raw rows
        return new RealmObjectSchema(table);
    }

    /** Adds an empty class; IllegalArgumentException when it exists. */
    public RealmObjectSchema create(String className) {
        if (className == null || className.isEmpty() || contains(className)) {
            throw new IllegalArgumentException("Class already exists or has no name: " + className);
        }
        RealmTable table = new RealmTable(className, null, Collections.emptyMap());
        store.tables.put(className, table);
        return new RealmObjectSchema(table);
    }
}
