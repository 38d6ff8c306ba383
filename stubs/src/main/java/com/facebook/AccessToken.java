/*
 * Stand-in for the Facebook SDK's AccessToken. Each token made here is one that Facebook issued to its user, so the
 * Firebase Auth stand-in can tell whose it is (forToken), as Facebook's servers would; any other string is unknown.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AccessToken {

    private static final Map<String, AccessToken> sIssued = new HashMap<>();
    private static AccessToken sCurrent = null;

    private final String mToken;
    private final String mUserId;
    private final String mUserName;

    public AccessToken(String token, String userId, String userName) {
        mToken = token;
        mUserId = userId;
        mUserName = userName;
        sIssued.put(token, this);
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Trackers hear at once on this thread, even of an unchanged token; the SDK tells them by
     * local broadcast, and only on a change.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = sCurrent;
        sCurrent = token;
        for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.sTrackers)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }

    /** The token that Facebook issued under this string, or null. */
    public static AccessToken forToken(String token) {
        return sIssued.get(token);
    }
}
