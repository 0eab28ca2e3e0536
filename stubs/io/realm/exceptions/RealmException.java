// Stand-in for Realm (io.realm): general unchecked error of the stand-in (I/O, JSON, reflection).
package io.realm.exceptions;

/** Unchecked error raised for failures that have no more specific Realm exception. */
public class RealmException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
