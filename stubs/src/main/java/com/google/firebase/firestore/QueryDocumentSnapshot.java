/*
 * Stand-in for Cloud Firestore's QueryDocumentSnapshot: one document's id and a copy of its data.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class QueryDocumentSnapshot {

    private final String mId;
    private final Map<String, Object> mData;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = new HashMap<>(data);
    }

    public String getId() {
        return mId;
    }

    public Map<String, Object> getData() {
        return new HashMap<>(mData);
    }

    public Object get(String field) {
        // A dotted name is one key here; Firestore follows nested maps.
        return mData.get(field);
    }
}
