// Stand-in for Realm (io.realm): sort order of a query.
package io.realm;

/** Sort order used by {@link RealmQuery#sort(String, Sort)}. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
