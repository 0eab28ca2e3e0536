// Stand-in for Realm (io.realm): a query over the rows of one model class.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/** Filters and sorts the rows of one table. Field names are schema (column) names. */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final ModelInfo info;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.info = ModelInfo.of(clazz);
    }

    /** A query limited to the given objects (by identity). */
    RealmQuery(Realm realm, Class<E> clazz, List<E> objects) {
        this(realm, clazz);
        Set<Object> allowed = Collections.newSetFromMap(new IdentityHashMap<>());
        allowed.addAll(objects);
        filters.add(allowed::contains);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value);
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        ModelInfo.Column column = info.column(fieldName);
        Object wanted = ModelInfo.key(value);
        filters.add(row -> Objects.equals(ModelInfo.key(column.get(row)), wanted));
        return this;
    }

    /** Sorts by the field; when called again, the later sort is applied last (and so wins). */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        ModelInfo.Column column = info.column(fieldName);
        Comparator<Object> byField = (a, b) -> compareValues(column.get(a), column.get(b));
        sorts.add(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return this;
    }

    /** Live results: they re-run this query (as it is now) whenever the data changed. */
    public RealmResults<E> findAll() {
        realm.store.checkOpen();
        RealmQuery<E> frozen = new RealmQuery<>(realm, clazz);
        frozen.filters.addAll(filters);
        frozen.sorts.addAll(sorts);
        return new RealmResults<>(realm, frozen);
    }

    /** The first matching object, or null. */
    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    /** Runs the query against the current rows. */
    List<E> evaluate() {
        RealmStore store = realm.store;
        store.checkOpen();
        synchronized (store) {
            List<E> result = new ArrayList<>();
            for (Object row : store.table(clazz).rows) {
                if (filters.stream().allMatch(f -> f.test(row))) {
                    result.add(clazz.cast(row));
                }
            }
            for (Comparator<Object> sort : sorts) {
                result.sort(sort);
            }
            return result;
        }
    }

    Realm realm() {
        return realm;
    }

    Class<E> type() {
        return clazz;
    }

    /** Null first; numbers by value; strings, booleans by natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            Object ka = ModelInfo.key(a);
            Object kb = ModelInfo.key(b);
            if (ka instanceof Long && kb instanceof Long) {
                return Long.compare((Long) ka, (Long) kb);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable) a).compareTo(b) : 0;
    }
}
