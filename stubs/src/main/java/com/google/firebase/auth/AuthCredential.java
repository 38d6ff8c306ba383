/*
 * Stand-in for Firebase Authentication's AuthCredential: a provider and the token that it issued.
 */
package com.google.firebase.auth;

public class AuthCredential {

    private final String mProvider;
    final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }

    public String getProvider() {
        return mProvider;
    }
}
