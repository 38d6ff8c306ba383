/*
 * Stand-in for Firebase Authentication's AuthResult (the game reads nothing from it).
 */
package com.google.firebase.auth;

/**
 * Has no getUser(), unlike Firebase.
 */
public interface AuthResult {
}
