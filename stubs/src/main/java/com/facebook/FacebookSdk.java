/*
 * Stand-in for the Facebook SDK (a sign-in service; the registries here serve it only as AARs).
 * The stand-in needs no setup: initialising only logs.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        Log.i("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
    }
}
