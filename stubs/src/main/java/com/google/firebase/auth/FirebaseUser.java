/*
 * Stand-in for Firebase Authentication's FirebaseUser: its uid and the provider that signed it in.
 */
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

/**
 * Has no getDisplayName(), unlike Firebase.
 */
public class FirebaseUser {

    private final String mUid;
    private final List<UserInfo> mProviderData;

    FirebaseUser(String uid, final String providerId, final String providerUid, final String displayName) {
        mUid = uid;
        mProviderData = Collections.singletonList(new UserInfo() {
            @Override
            public String getProviderId() {
                return providerId;
            }

            @Override
            public String getUid() {
                return providerUid;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        });
    }

    public String getUid() {
        return mUid;
    }

    public List<? extends UserInfo> getProviderData() {
        return mProviderData;
    }
}
