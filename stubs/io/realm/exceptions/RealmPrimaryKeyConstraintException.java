// Stand-in for Realm (io.realm): thrown when a primary-key value is already in use.
package io.realm.exceptions;

/** Thrown when an object is added with a primary-key value that already exists in its table. */
public class RealmPrimaryKeyConstraintException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
