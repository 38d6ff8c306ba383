/*
 * Stand-in for the game's C++ library, which implements AppActivity's native methods (the game is not rebuilt here).
 * A Robolectric shadow: each call is recorded as one line, the name then the arguments separated by spaces (for
 * example "RankResultWorld 10 3"), and logged (tag Game). HeartTime() answers what setHeartTime() gave, 0 by default.
 * Nothing calls back into Java.
 */
package org.cocos2dx.lib;

import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    private static final List<String> sCalls = new ArrayList<>();
    private static int sHeartTime = 0;

    /** The calls that reached the game so far, oldest first. */
    public static List<String> calls() {
        synchronized (sCalls) {
            return new ArrayList<>(sCalls);
        }
    }

    public static void setHeartTime(int seconds) {
        sHeartTime = seconds;
    }

    /** Forgets the calls so far and answers HeartTime() 0 again. */
    public static void reset() {
        synchronized (sCalls) {
            sCalls.clear();
        }
        sHeartTime = 0;
    }

    private static void record(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        synchronized (sCalls) {
            sCalls.add(line.toString());
        }
        Log.i("Game", line.toString());
    }

    @Implementation
    protected static void ResetGDPR(int s) {
        record("ResetGDPR", s);
    }

    @Implementation
    protected static void ReadyGDPR(int s) {
        record("ReadyGDPR", s);
    }

    @Implementation
    protected static void ContryKr(int s) {
        record("ContryKr", s);
    }

    @Implementation
    protected static void LanguageMy(String s) {
        record("LanguageMy", s);
    }

    @Implementation
    protected static void ContryMy(String s) {
        record("ContryMy", s);
    }

    @Implementation
    protected static void ItemPrice(int s, String b) {
        record("ItemPrice", s, b);
    }

    @Implementation
    protected static void InterstitialAdClose(int s) {
        record("InterstitialAdClose", s);
    }

    @Implementation
    protected static void StorageDirectory(String s) {
        record("StorageDirectory", s);
    }

    @Implementation
    protected static void InAppBillingResult(int s) {
        record("InAppBillingResult", s);
    }

    @Implementation
    protected static void cppRewardAdCanceled() {
        record("cppRewardAdCanceled");
    }

    @Implementation
    protected static void cppOKtoGiveV4VCReward() {
        record("cppOKtoGiveV4VCReward");
    }

    @Implementation
    protected static void FaceBookAuth(int s) {
        record("FaceBookAuth", s);
    }

    @Implementation
    protected static void MyfbID(String s, String n) {
        record("MyfbID", s, n);
    }

    @Implementation
    protected static void FaceBookLoad(String key, String s) {
        record("FaceBookLoad", key, s);
    }

    @Implementation
    protected static void FaceBookSaveAll() {
        record("FaceBookSaveAll");
    }

    @Implementation
    protected static void SetRankInfoCountry(int index, int rankPoint, String country, String fbid, String displayName, int v0, int v1, int v2, int v3, int v4, int v5) {
        record("SetRankInfoCountry", index, rankPoint, country, fbid, displayName, v0, v1, v2, v3, v4, v5);
    }

    @Implementation
    protected static void RankResultCountry(int resultCode, int numberRanker) {
        record("RankResultCountry", resultCode, numberRanker);
    }

    @Implementation
    protected static void SetRankInfoWorld(int index, int rankPoint, String country, String fbid, String displayName, int v0, int v1, int v2, int v3, int v4, int v5) {
        record("SetRankInfoWorld", index, rankPoint, country, fbid, displayName, v0, v1, v2, v3, v4, v5);
    }

    @Implementation
    protected static void RankResultWorld(int resultCode, int numberRanker) {
        record("RankResultWorld", resultCode, numberRanker);
    }

    @Implementation
    protected static void SetFriendInfo(int index, int rankPoint, String displayName, String fbid, int v0, int v1, int v2, int v3, int v4, int v5) {
        record("SetFriendInfo", index, rankPoint, displayName, fbid, v0, v1, v2, v3, v4, v5);
    }

    @Implementation
    protected static void FriendList(int resultCode, int numberRanker) {
        record("FriendList", resultCode, numberRanker);
    }

    @Implementation
    protected static void SetMessgeList(int index, int rankPoint, int msgType, String fbid, String displayName, int v0, int v1, int v2, int v3, int v4, int v5) {
        record("SetMessgeList", index, rankPoint, msgType, fbid, displayName, v0, v1, v2, v3, v4, v5);
    }

    @Implementation
    protected static void MessageListResult(int resultCode, int numberMessage) {
        record("MessageListResult", resultCode, numberMessage);
    }

    @Implementation
    protected static void MessageTotalResult(int resultCode, int numberMessage) {
        record("MessageTotalResult", resultCode, numberMessage);
    }

    @Implementation
    protected static int HeartTime() {
        record("HeartTime");
        return sHeartTime;
    }

    @Implementation
    protected static void CloudSaveCount(int s) {
        record("CloudSaveCount", s);
    }
}
