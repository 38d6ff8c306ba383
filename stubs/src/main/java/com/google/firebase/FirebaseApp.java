/*
 * Stand-in for Firebase's FirebaseApp: Maven Central serves firebase-common only as an AAR that
 * needs play-services-basement and the androidx fragment/core chain, which a plain Maven build can't use.
 * The other Firebase stand-ins need no setup.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private FirebaseApp() {
    }

    /**
     * Ignores the context; Firebase reads options from it.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
