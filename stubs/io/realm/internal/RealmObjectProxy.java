// Stand-in for Realm (io.realm): marker for generated proxies; no stand-in object implements it.
package io.realm.internal;

/** Implemented by Realm's generated proxy classes; the stand-in never creates proxies. */
public interface RealmObjectProxy {
    /**
     * Realm's interface also declares realm$getProxyState().
     */
    void realm$injectObjectContext();
}
