// Stand-in for Realm (io.realm): callback for changed results.
package io.realm;

/** Called with the changed object after a committed transaction changed it. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
