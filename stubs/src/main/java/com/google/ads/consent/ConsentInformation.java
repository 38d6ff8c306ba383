/*
 * Stand-in for Google's consent SDK (ads, not rebuilt). The consent status is kept in the app's preferences; an
 * update answers it, or fails when the device has no connected network. Until an update succeeds the location counts
 * as EEA or unknown; after one it is what setLocationInEea (a test's call, standing for where the consent server
 * places the device) said, outside the EEA by default.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConsentInformation {

    private static final String PREFERENCES = "consent_stand_in";
    private static final String KEY_STATUS = "status";
    private static final String KEY_UPDATED = "updated";
    private static final String KEY_IN_EEA = "in_eea";

    private final Context mContext;

    private ConsentInformation(Context context) {
        mContext = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * Publisher ids are ignored and the listener is answered at once on this thread; the SDK asks
     * Google's consent server and answers later.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onFailedToUpdateConsentInfo("No network connection: consent information can't be updated.");
            return;
        }
        preferences().edit().putBoolean(KEY_UPDATED, true).apply();
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return !preferences().getBoolean(KEY_UPDATED, false) || preferences().getBoolean(KEY_IN_EEA, false);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences().edit().putString(KEY_STATUS, status.name()).apply();
    }

    public void setLocationInEea(boolean inEea) {
        preferences().edit().putBoolean(KEY_IN_EEA, inEea).apply();
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
