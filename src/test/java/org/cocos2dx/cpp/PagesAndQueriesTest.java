/*
 * Checks AppActivity's static helpers by what they leave on the activity and in its fields. Each
 * page method must start an ACTION_VIEW intent with the expected data, and sharing goes through a
 * chooser. Toasts and alarm settings are read back, and analytics is read from the
 * FirebaseAnalytics log. Small device queries must return fixed answers.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.lib.ShadowAppActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PagesAndQueriesTest extends GameTest {

    @Test
    public void pagesOpenTheirAddresses() {
        AppActivity activity = startActivity();
        String developerPage = "https://play.google.com/store/apps/dev?id=0000000000000000000";
        String gamePage = "market://details?id=com.example.puzzle";
        // Each row pairs an action with the data its VIEW intent must carry; two methods share the
        // developer page and two the game's store page.
        Object[][] pages = {
                {(Runnable) AppActivity::CallGoogleHome, developerPage},
                {(Runnable) AppActivity::CallShopView, developerPage},
                {(Runnable) AppActivity::FanPageView, gamePage},
                {(Runnable) AppActivity::ReviewView, gamePage},
                {(Runnable) AppActivity::TermPageView, "http://receipts.example/mobile/privacypolicy_gdpr_en.html"},
                {(Runnable) () -> AppActivity.RF_AD_ad("https://ads.example/a"), "https://ads.example/a"},
                {(Runnable) () -> AppActivity.Open_Page("https://news.example/"), "https://news.example/"},
                {(Runnable) () -> AppActivity.MoveToGooglePlayStore("com.other"), "market://details?id=com.other"}};
        for (Object[] page : pages) {
            ((Runnable) page[0]).run();
            // getNextStartedActivity removes the intent it returns, so each row sees only the one
            // its own action started.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(page[1], opened.getDataString());
        }
    }

    @Test
    public void shareOffersTheStoreLinkUnderTheAppsName() {
        AppActivity activity = startActivity();

        AppActivity.ShareView();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the SEND intent, which carries the app name as subject and a store
        // link in its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Puzzle", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/store/apps/details?id=com.example.puzzle"));
    }

    @Test
    public void messageShowShowsAToast() throws InterruptedException {
        startActivity();

        AppActivity.MessageShow("Stage clear!");

        // The toast appears asynchronously, so the looper is idled every 10 ms, at most 500 rounds
        // (about 5 s), until one exists.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertEquals("Stage clear!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmSettingsAreKept() {
        AppActivity activity = startActivity();

        AppActivity.AlarmPush("Come back", 86400, 0);
        AppActivity.AlarmPush("We miss you", 259200, 1);
        AppActivity.HeartAlarmPush("Hearts are full");
        // The instance method sets both the heart alarm's seconds and its type, which reads 1
        // afterwards.
        activity.HeartAlarmPush_Second(600);

        assertEquals("Come back", AppActivity.AlarmPush_DAY_1_Text);
        assertEquals(86400, AppActivity.AlarmPush_ID_DAY_1_SECOND);
        assertEquals("We miss you", AppActivity.AlarmPush_DAY_3_Text);
        assertEquals(259200, AppActivity.AlarmPush_ID_DAY_3_SECOND);
        assertEquals("Hearts are full", AppActivity.HeartAlarmPush_Text);
        assertEquals(600, AppActivity.HeartAlarmPush_Scond);
        assertEquals(1, AppActivity.HeartAlarmPush_Type);
    }

    @Test
    public void leavingSetsTheHeartAlarmWhenHeartsAreComingAndReturningCancelsIt() {
        ActivityController<AppActivity> controller = launch();
        // A heart time above zero makes leaving, by pause or stop, set the alarm with those
        // seconds (type 1); coming back, by resume or restart, cancels it (type 0).
        ShadowAppActivity.setHeartTime(300);

        controller.pause();
        assertEquals(300, AppActivity.HeartAlarmPush_Scond);
        assertEquals(1, AppActivity.HeartAlarmPush_Type);
        controller.resume();
        assertEquals(0, AppActivity.HeartAlarmPush_Type);
        controller.pause().stop();
        assertEquals(1, AppActivity.HeartAlarmPush_Type);
        controller.restart();
        assertEquals(0, AppActivity.HeartAlarmPush_Type);
        controller.resume();
        // At heart time 0 a pause sets no alarm; at 120 the final stop and destroy set it again,
        // and a HeartTime call asks the game for the time.
        ShadowAppActivity.setHeartTime(0);
        controller.pause();
        assertEquals(0, AppActivity.HeartAlarmPush_Type);
        ShadowAppActivity.setHeartTime(120);
        controller.stop().destroy();
        assertEquals(1, AppActivity.HeartAlarmPush_Type);
        assertTrue(calls().contains("HeartTime"));
    }

    @Test
    public void analyticsEventsReachFirebaseWithTheirParameters() {
        AppActivity activity = startActivity();

        AppActivity.sendEventToFirebaseAnalytics("stage_clear", 12);
        // A stage event carries a Stage parameter; sendEvent uses its category as the event name
        // and puts action and label under Action and Label.
        activity.sendEvent("shop", "buy", "gold");

        assertTrue(logs("FirebaseAnalytics").containsAll(java.util.Arrays.asList(
                "logEvent stage_clear {Stage=12}", "logEvent shop {Action=buy, Label=gold}")));
    }

    @Test
    public void smallQueriesAnswerFromTheDeviceAndTheirArguments() {
        setNetworkCountry("kr");
        startActivity();
        // The network country is set before each start; kr gives YES and us gives NO.
        assertEquals("YES", AppActivity.GetContry());
        setNetworkCountry("us");
        startActivity();
        assertEquals("NO", AppActivity.GetContry());

        // Lengths and cuts count characters, not bytes: two Hangul and three Latin letters give 5.
        // Cutting at 3 keeps both Hangul and "a", and a cut past the end returns "!OVER
        // POSITION!".
        assertEquals(5, AppActivity.getUCLength("하트abc"));
        assertEquals("하트a", AppActivity.getUCSubString("하트abc", 3));
        assertEquals("!OVER POSITION!", AppActivity.getUCSubString("ab", 3));
        assertEquals("1.0_1", AppActivity.getVersionStr());
        // IsOnline follows the active network, so it turns false once setOffline clears it.
        assertTrue(AppActivity.IsOnline());
        setOffline();
        assertFalse(AppActivity.IsOnline());
    }
}
