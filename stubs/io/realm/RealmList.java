// Stand-in for Realm (io.realm): list type for model fields; here a plain ArrayList.
package io.realm;

import java.util.ArrayList;

/** A plain list; the stand-in does not store list columns. */
public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
        super();
    }
}
