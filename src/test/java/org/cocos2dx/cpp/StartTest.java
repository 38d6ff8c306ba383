/*
 * Robolectric tests that start AppActivity and check the strings calls() returns: language then
 * country come first, ReadyGDPR carries the consent outcome, and some locales reach the game as a
 * code other than their bare language.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

public class StartTest extends GameTest {

    @Test
    public void startShowsTheGameViewAndTellsTheGameItsSettings() {
        setNetworkCountry("us");

        AppActivity activity = startActivity();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The first two calls must be language then country, in exactly that order.
        assertEquals(Arrays.asList("LanguageMy en", "ContryMy us"), calls().subList(0, 2));
        // These two only need to appear somewhere in the list, not at fixed positions.
        assertTrue(calls().containsAll(Arrays.asList("ReadyGDPR 1", "FaceBookAuth 10")));
        assertTrue(logs("Billing").contains("startConnection: connected"));
    }

    @Test
    public void theGameHearsTheConsentGivenBeforeOrThatItCantBeAsked() {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        startActivity();
        assertTrue(calls().contains("ReadyGDPR 2"));

        setOffline();
        // Counting first lets callsAfter see only this start's calls, so the earlier ReadyGDPR 2
        // can't pass the check.
        int before = calls().size();
        startActivity();
        assertTrue(callsAfter(before).contains("ReadyGDPR -1"));
    }

    @Test
    public void languagesThatTheGameNamesOtherwise() {
        String[][] cases = {
                {"pt_BR", "pt_BR"}, {"pt_PT", "pt"}, {"zh_CN", "zh-rCN"}, {"zh_TW", "zh-rTW"}, {"en_US", "en"}};
        for (String[] c : cases) {
            String[] parts = c[0].split("_");
            Locale.setDefault(new Locale(parts[0], parts[1]));
            int before = calls().size();
            startActivity();
            // pt_PT reaches the game as pt while pt_BR keeps its region; c[0] labels the failing
            // case.
            assertEquals(c[0], "LanguageMy " + c[1], callsAfter(before).get(0));
        }
    }
}
