/*
 * Stand-in for Cloud Firestore (no registry here serves Firestore): a small working database kept in memory.
 * Collections are addressed by path ("userdata", "userdata/KEY/messages"); each holds documents by id. Values are kept
 * as Firestore keeps them (whole numbers as Long, Float as Double), and all data is copied in and out.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore sInstance = new FirebaseFirestore();

    private final Map<String, TreeMap<String, Map<String, Object>>> mCollections = new HashMap<>();
    boolean mNextGetFails;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        // Needs no FirebaseApp, unlike Firestore, which throws when no default app has been set
        // up.
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** A test's call: the next query fails, as when the server can't be reached. */
    public synchronized void failNextGet() {
        mNextGetFails = true;
    }

    /** The documents of a collection, by id; callers hold the lock on this database. */
    TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        return mCollections.computeIfAbsent(collectionPath, path -> new TreeMap<>());
    }

    /** A copy of the data as Firestore stores it. */
    static Map<String, Object> stored(Map<String, Object> data) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            copy.put(entry.getKey(), storedValue(entry.getValue()));
        }
        return copy;
    }

    /** A value as Firestore stores it: whole numbers as Long, Float as Double. */
    static Object storedValue(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // Only top-level values are converted; values inside nested maps or lists stay as given,
        // unlike Firestore, which converts at every depth.
        return value;
    }
}
