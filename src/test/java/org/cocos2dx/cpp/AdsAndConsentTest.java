/*
 * Drives AppActivity's consent and ad code through GameTest and checks two outputs: the "Ads" log
 * lines written for each load, pause, resume and destroy, and the calls that reach the game. Each
 * test fixes the EEA flag, age and network country, then calls
 * ThirdPratyInitializingAndSetConsentStatus. Where loads finish later, it idles the main looper
 * before reading readiness or calls. Logs and calls grow over a whole test, so checks either read
 * the last entry or slice from a size taken beforehand.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdsAndConsentTest extends GameTest {

    /**
     * Ad unit ids as they appear in the log lines; SUB_UNIT belongs to the second rewarded video.
     */
    private static final String REWARD_UNIT = "ca-app-pub-0000000000000000/1111111111";
    private static final String SUB_UNIT = "ca-app-pub-3940256099942544/1712485313";
    private static final String INTERS_UNIT = "ca-app-pub-0000000000000000/2222222222";

    private static ConsentInformation consent() {
        return ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The app starts for a user of this age, in or outside the EEA, and starts its ads. */
    private AppActivity startAds(boolean inEea, int age) {
        // The EEA flag goes on the shared ConsentInformation before the activity exists. The age
        // is set after start but before consent handling, which issues the loads.
        consent().setLocationInEea(inEea);
        AppActivity activity = startActivity();
        AppActivity.GDPRAge(age);
        activity.ThirdPratyInitializingAndSetConsentStatus();
        return activity;
    }

    @Test
    public void childrensAdRequestsAreChildDirectedAndInTheEeaRatedG() {
        // Age 12 in the EEA: both loads are child directed and carry AdMob extras for a G rating
        // and under age of consent.
        String eeaChild = "AdRequest{childDirected=true, networkExtras={AdMobAdapter="
                + "{max_ad_content_rating=G, tag_for_under_age_of_consent=true}}}";
        startAds(true, 12);
        assertTrue(logs("Ads").containsAll(Arrays.asList(
                "loadAd " + REWARD_UNIT + " " + eeaChild, "loadAd " + INTERS_UNIT + " " + eeaChild)));

        // Outside the EEA the same age keeps childDirected but sends no extras.
        startAds(false, 12);
        assertTrue(logs("Ads").contains("loadAd " + INTERS_UNIT + " AdRequest{childDirected=true, networkExtras={}}"));

        startAds(true, 13);
        // Only the newest line is checked, because the log still holds the earlier starts; the
        // interstitial load is written last, and at 13 it is no longer child directed.
        List<String> log = logs("Ads");
        assertEquals("loadAd " + INTERS_UNIT + " AdRequest{childDirected=false, networkExtras={}}",
                log.get(log.size() - 1));

        // In Korea a player who gives 13 is counted one year younger.
        String child = " AdRequest{childDirected=true, networkExtras={}}";
        setNetworkCountry("kr");
        // Lines logged before this start are skipped, so matches from the earlier child runs can't
        // satisfy the check.
        int before = logs("Ads").size();
        startAds(false, 13);
        log = logs("Ads");
        assertTrue(log.subList(before, log.size()).containsAll(Arrays.asList(
                "loadAd " + REWARD_UNIT + child, "loadAd " + INTERS_UNIT + child)));

        setNetworkCountry("us");
        startAds(false, 13);
        log = logs("Ads");
        assertEquals("loadAd " + INTERS_UNIT + " AdRequest{childDirected=false, networkExtras={}}",
                log.get(log.size() - 1));
    }

    @Test
    public void resetGdprAsksForConsentAgain() {
        consent().setConsentStatus(ConsentStatus.PERSONALIZED);
        AppActivity activity = startActivity();
        int before = calls().size();

        activity.ResetGDPR();
        // Online, the reset reports 1, the game then hears ReadyGDPR 1, and consent falls back to
        // non-personalized.
        assertEquals(Arrays.asList("ResetGDPR 1", "ReadyGDPR 1"), callsAfter(before));
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent().getConsentStatus());

        setOffline();
        activity.ResetGDPR();
        // Offline the reset reports 0; starting at before + 2 skips the two calls from the first
        // reset.
        assertEquals("ResetGDPR 0", callsAfter(before + 2).get(0));
    }

    @Test
    public void startingAdsForAnEeaUserRecordsConsentAndLoadsTheAds() {
        startAds(true, 30);
        // Loads finish on the main looper, so it is idled before readiness and the interstitial's
        // 0 call are checked.
        idleMainLooper();

        assertEquals(ConsentStatus.PERSONALIZED, consent().getConsentStatus());
        assertEquals(1, AppActivity.isRewardADReady());
        assertTrue(calls().contains("InterstitialAdClose 0"));
    }

    @Test
    public void theRewardedVideoRewardsWhenWatchedAndFollowsTheConfiguredOrder() {
        AppActivity activity = startAds(false, 30);
        idleMainLooper();
        int before = calls().size();
        // A loaded video rewards at once, and cppOKtoGiveV4VCReward is the only call.
        activity.showRewardAD();
        assertEquals(Collections.singletonList("cppOKtoGiveV4VCReward"), callsAfter(before));

        assertEquals(0, AppActivity.isRewardADReady());
        // Showing while nothing is loaded adds no call; idling lets the next load finish and
        // readiness return to 1.
        activity.showRewardAD();
        idleMainLooper();
        assertEquals(1, AppActivity.isRewardADReady());
        // The next video is closed before its end, which gives cppRewardAdCanceled instead of a
        // reward.
        RewardedVideoAd.closeNextVideoEarly();
        activity.showRewardAD();
        assertEquals(Arrays.asList("cppOKtoGiveV4VCReward", "cppRewardAdCanceled"), callsAfter(before));

        idleMainLooper();
        // An order naming only another network, and then text that is not JSON, both leave
        // showRewardAD without a call; an empty array lets the video show again, giving the third
        // call.
        AppActivity.setConfigJSONOnJAVA("{\"videomediArray\":[\"other\"]}");
        activity.showRewardAD();
        AppActivity.setConfigJSONOnJAVA("not json");
        activity.showRewardAD();
        assertEquals(2, callsAfter(before).size());
        AppActivity.setConfigJSONOnJAVA("{\"videomediArray\":[]}");
        activity.showRewardAD();
        assertEquals("cppOKtoGiveV4VCReward", callsAfter(before).get(2));
    }

    @Test
    public void theSubRewardedVideoLoadsAndRewards() {
        AppActivity activity = startAds(false, 30);
        idleMainLooper();
        assertEquals(1, AppActivity.isRewardADReady_Sub());
        int before = calls().size();

        activity.showRewardAD_Sub();

        assertEquals(Collections.singletonList("cppOKtoGiveV4VCReward"), callsAfter(before));
    }

    @Test
    public void theInterstitialTellsTheGameWhenItIsLoadedClosedOrMissing() {
        startAds(false, 30);
        idleMainLooper();
        int before = calls().size();
        // Two shows in a row: the first reports 1, the second finds none loaded and reports -1,
        // and after idling the reload reports 0.
        AppActivity.showMediatedInters();
        AppActivity.showMediatedInters();
        idleMainLooper();
        assertEquals(Arrays.asList("InterstitialAdClose 1", "InterstitialAdClose -1", "InterstitialAdClose 0"),
                callsAfter(before));

        // With no network the startup load fails, which reaches the game as -1 once the looper
        // runs.
        setOffline();
        startAds(false, 30);
        before = calls().size();
        idleMainLooper();
        assertTrue(callsAfter(before).contains("InterstitialAdClose -1"));
    }

    @Test
    public void theActivityPausesResumesAndDestroysBothRewardedVideos() {
        consent().setLocationInEea(false);
        ActivityController<AppActivity> controller = launch();
        controller.get().ThirdPratyInitializingAndSetConsentStatus();

        // Each lifecycle step must be forwarded to both rewarded video units, as the log lines
        // show.
        controller.pause().resume().pause().stop().destroy();

        assertTrue(logs("Ads").containsAll(Arrays.asList("pause " + REWARD_UNIT, "pause " + SUB_UNIT,
                "resume " + REWARD_UNIT, "resume " + SUB_UNIT, "destroy " + REWARD_UNIT, "destroy " + SUB_UNIT)));
    }
}
