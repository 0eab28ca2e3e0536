// Stand-in for Realm (io.realm): handle of an "async" transaction (the stand-in runs it synchronously).
package io.realm;

/** Handle returned by {@link Realm#executeTransactionAsync}; the work is already done when it is returned. */
public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
