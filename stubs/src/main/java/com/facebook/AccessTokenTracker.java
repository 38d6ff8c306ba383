/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until stopTracking().
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    static final List<AccessTokenTracker> sTrackers = new ArrayList<>();

    public AccessTokenTracker() {
        sTrackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        sTrackers.remove(this);
    }
}
