// Stand-in for Realm (io.realm): marker interface of model classes.
package io.realm;

/** Marker interface of classes stored in a Realm. */
public interface RealmModel {
}
