// Stand-in for Realm (io.realm): base class of model classes.
package io.realm;

/** Base class of model classes; its own fields are never stored. */
public abstract class RealmObject implements RealmModel {
    public RealmObject() {
    }

    /** Removes a managed object from its Realm; IllegalArgumentException for an unmanaged one. */
    public static void deleteFromRealm(RealmModel object) {
        RealmStore store = RealmStore.ownerOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(object);
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    /** Whether the object is a row of an open Realm. */
    public static boolean isManaged(RealmModel object) {
        return RealmStore.ownerOf(object) != null;
    }
}
