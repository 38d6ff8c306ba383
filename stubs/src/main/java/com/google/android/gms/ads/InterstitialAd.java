/*
 * Stand-in for the Mobile Ads SDK's InterstitialAd: a load finishes later on the main looper; showing a loaded ad
 * closes it at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(MobileAds.TAG, "loadAd " + mAdUnitId + " " + adRequest);
        MobileAds.finishLoad(mContext, () -> {
            mLoaded = true;
            mAdListener.onAdLoaded();
        }, errorCode -> mAdListener.onAdFailedToLoad(errorCode));
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            Log.i(MobileAds.TAG, "show " + mAdUnitId);
            // Closes at once, with no ad shown and no onAdOpened(), unlike the SDK, which waits
            // for the user to dismiss the ad.
            mAdListener.onAdClosed();
        }
    }
}
