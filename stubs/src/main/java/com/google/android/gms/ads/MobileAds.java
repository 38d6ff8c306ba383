/*
 * Stand-in for the Google Mobile Ads SDK (ads, not rebuilt): ads "load" on the main looper when the device has a
 * connected network and fail with a network error otherwise. Each load is logged (tag Ads) with its request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.function.IntConsumer;

public class MobileAds {

    public static final String TAG = "Ads";

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // Only logs, unlike the SDK, which sets itself up with this code.
        Log.i(TAG, "initialize " + applicationCode);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }

    /** Finishes an ad load later on the main looper: loaded with a connected network, a network error else. */
    public static void finishLoad(Context context, Runnable loaded, IntConsumer failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                loaded.run();
            } else {
                failed.accept(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }
}
