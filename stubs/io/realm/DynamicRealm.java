// Stand-in for Realm (io.realm): untyped view of a Realm given to migrations.
package io.realm;

/** Untyped access to the stored data during a migration. */
public class DynamicRealm {
    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    /**
     * Only the schema is reachable; Realm's DynamicRealm also queries and creates objects.
     */
    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
