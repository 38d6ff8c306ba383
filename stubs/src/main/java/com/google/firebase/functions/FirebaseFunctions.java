/*
 * Stand-in for Cloud Functions for Firebase: the game only holds an instance and calls no function.
 */
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static final FirebaseFunctions sInstance = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return sInstance;
    }
}
