/*
 * Stand-in for Firebase's FirebaseApp (no registry here serves Firebase): the other Firebase stand-ins need no setup.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
