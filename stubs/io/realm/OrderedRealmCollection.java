// Stand-in for Realm (io.realm): ordered collection type of query results.
package io.realm;

import java.util.List;

/** An ordered collection of Realm objects. */
public interface OrderedRealmCollection<E> extends List<E> {
}
