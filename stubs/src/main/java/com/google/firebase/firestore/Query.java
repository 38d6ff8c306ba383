/*
 * Stand-in for Cloud Firestore's Query over the in-memory database: filters, one order and a limit, applied on get().
 * A filter or order on a field leaves out the documents that lack it; numbers compare as numbers, strings as strings,
 * and a filter never matches a value of another type.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private interface Filter {
        boolean matches(Map<String, Object> data);
    }

    final FirebaseFirestore mFirestore;
    final String mPath;
    private final List<Filter> mFilters;
    private final String mOrderField;
    private final Direction mDirection;
    private final long mLimit;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), null, Direction.ASCENDING, -1);
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters, String orderField,
                  Direction direction, long limit) {
        mFirestore = firestore;
        mPath = path;
        mFilters = filters;
        mOrderField = orderField;
        mDirection = direction;
        mLimit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        // A null value matches nothing here, unlike Firestore, which finds documents whose field
        // is null.
        return where(field, value, c -> c == 0);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, value, c -> c > 0);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, value, c -> c < 0);
    }

    public Query orderBy(String field, Direction direction) {
        // Replaces any earlier order, unlike Firestore, which adds each orderBy() as a further
        // sort key.
        return new Query(mFirestore, mPath, mFilters, field, direction, mLimit);
    }

    /**
     * A limit of 0 gives no documents and a negative one gives no limit, unlike Firestore, which
     * throws for a limit below one.
     */
    public Query limit(long limit) {
        return new Query(mFirestore, mPath, mFilters, mOrderField, mDirection, limit);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (mFirestore) {
            if (mFirestore.mNextGetFails) {
                mFirestore.mNextGetFails = false;
                return Tasks.forException(new IllegalStateException("UNAVAILABLE: The service is unavailable."));
            }
            for (Map.Entry<String, Map<String, Object>> document : mFirestore.documents(mPath).entrySet()) {
                Map<String, Object> data = document.getValue();
                if (mFilters.stream().allMatch(filter -> filter.matches(data))
                        && (mOrderField == null || data.get(mOrderField) != null)) {
                    found.add(new QueryDocumentSnapshot(document.getKey(), data));
                }
            }
        }
        if (mOrderField != null) {
            Comparator<QueryDocumentSnapshot> order = (a, b) -> compareForOrder(a.get(mOrderField), b.get(mOrderField));
            found.sort(mDirection == Direction.ASCENDING ? order : order.reversed());
        }
        if (mLimit >= 0 && found.size() > mLimit) {
            found = found.subList(0, (int) mLimit);
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private Query where(String field, Object value, IntPredicate test) {
        List<Filter> filters = new ArrayList<>(mFilters);
        Object wanted = FirebaseFirestore.storedValue(value);
        filters.add(data -> {
            Integer c = compare(data.get(field), wanted);
            return c != null && test.test(c);
        });
        return new Query(mFirestore, mPath, filters, mOrderField, mDirection, mLimit);
    }

    /** The order of two values of one kind, or null when they can't be compared. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a != null && b != null && a.getClass() == b.getClass() && a instanceof Comparable) {
            return Integer.signum(((Comparable) a).compareTo(b));
        }
        return null;
    }

    /** Values of different kinds sort by kind: numbers, then strings, then the rest. */
    private static int compareForOrder(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null ? c : Integer.compare(kind(a), kind(b));
    }

    private static int kind(Object value) {
        // Booleans and other kinds sort together after strings, unlike Firestore's fixed type
        // order, which puts booleans before numbers.
        return value instanceof Number ? 0 : value instanceof String ? 1 : 2;
    }
}
