/*
 * Stand-in for the Mobile Ads SDK's RewardedVideoAd: a load finishes later on the main looper; show() plays a loaded
 * video to the end (opened, started, rewarded, completed, closed), or, after a test's closeNextVideoEarly(), the user
 * closes it before the reward. pause, resume and destroy are logged (tag Ads).
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    private static boolean sCloseNextVideoEarly = false;

    private final Context mContext;
    private RewardedVideoAdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded = false;

    public RewardedVideoAd(Context context) {
        mContext = context;
    }

    public static void closeNextVideoEarly() {
        sCloseNextVideoEarly = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        mAdUnitId = adUnitId;
        Log.i(MobileAds.TAG, "loadAd " + adUnitId + " " + adRequest);
        MobileAds.finishLoad(mContext, () -> {
            if (mListener != null) {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        }, errorCode -> {
            if (mListener != null) {
                mListener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Log.i(MobileAds.TAG, "show " + mAdUnitId);
        // Every callback runs at once inside show(), with no video shown, unlike the SDK, which
        // reports them while the video plays.
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        if (!sCloseNextVideoEarly) {
            mListener.onRewarded(new RewardItem() {
            });
            mListener.onRewardedVideoCompleted();
        }
        sCloseNextVideoEarly = false;
        mListener.onRewardedVideoAdClosed();
    }

    /**
     * Only logs, unlike the SDK, which pauses the ad.
     */
    public void pause(Context context) {
        Log.i(MobileAds.TAG, "pause " + mAdUnitId);
    }

    public void resume(Context context) {
        Log.i(MobileAds.TAG, "resume " + mAdUnitId);
    }

    public void destroy(Context context) {
        Log.i(MobileAds.TAG, "destroy " + mAdUnitId);
        mListener = null;
        mLoaded = false;
    }
}
