/*
 * Stand-in for Firebase Authentication's UserInfo: a user as one provider knows them.
 */
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();

    String getUid();

    String getDisplayName();
}
