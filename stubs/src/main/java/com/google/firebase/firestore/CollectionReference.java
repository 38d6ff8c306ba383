/*
 * Stand-in for Cloud Firestore's CollectionReference over the in-memory database.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Map;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom sRandom = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        // The whole path becomes one id, unlike Firestore, which reads slashes as nested segments.
        return new DocumentReference(mFirestore, mPath, documentPath);
    }

    /** Adds a document under a new random id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(sRandom.nextInt(ID_CHARS.length())));
        }
        synchronized (mFirestore) {
            mFirestore.documents(mPath).put(id.toString(), FirebaseFirestore.stored(data));
        }
        return Tasks.forResult(document(id.toString()));
    }
}
