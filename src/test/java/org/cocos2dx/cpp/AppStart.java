/*
 * Runs one startup of AppActivity under Robolectric with the network country set to "us". It
 * prints, rather than asserts, what that produced: every log item, the content view and its first
 * child, and the calls recorded for the game.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.ShadowAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does (create, start, resume) under Robolectric, on a device in the US, and prints the
 * activity's log and the calls that reached the game. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The country is set before the activity is built, so startup code that reads it sees
        // "us".
        shadowOf(tm).setNetworkCountryIso("us");

        // create, start and resume are chained as on a device; get returns the resumed activity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();

        System.out.println("== Log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("== Content view: " + activity.findViewById(android.R.id.content) + " > "
                + ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        System.out.println("== Calls to the game");
        for (String call : ShadowAppActivity.calls()) {
            System.out.println(call);
        }
    }
}
