/*
 * Stand-in for Cloud Firestore's DocumentReference over the in-memory database.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore mFirestore;
    private final String mCollectionPath;
    private final String mId;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        mFirestore = firestore;
        mCollectionPath = collectionPath;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(mFirestore, mCollectionPath + "/" + mId + "/" + collectionPath);
    }

    /** Sets the given fields; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (mFirestore) {
            Map<String, Object> document = mFirestore.documents(mCollectionPath).get(mId);
            if (document == null) {
                return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: "
                        + mCollectionPath + "/" + mId));
            }
            // A dotted key is stored as one field, unlike Firestore, which reads it as a path into
            // nested maps.
            document.putAll(FirebaseFirestore.stored(data));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        synchronized (mFirestore) {
            mFirestore.documents(mCollectionPath).remove(mId);
        }
        return Tasks.forResult(null);
    }
}
