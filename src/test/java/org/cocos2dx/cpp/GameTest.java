/*
 * Base for the AppActivity tests. It launches activities under Robolectric and keeps their
 * controllers, so any left alive are torn down after the test. It also reads what reached the game
 * and sets up the device and the Facebook and Firestore state. Recorded calls reset before each
 * test and both sign-outs run after it, but Firestore documents stay unless clearUserdata runs.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.cocos2dx.lib.ShadowAppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs AppActivity as Android and the game do, and reads what reached the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    /**
     * Every controller launched in the current test, for finishActivities to destroy.
     */
    private final List<ActivityController<AppActivity>> mControllers = new ArrayList<>();

    /** Launches the activity through create, start and resume. */
    ActivityController<AppActivity> launch() {
        // Robolectric's setup runs create, start, postCreate, resume and visible in that order.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        mControllers.add(controller);
        return controller;
    }

    AppActivity startActivity() {
        return launch().get();
    }

    @Before
    public void forgetEarlierCalls() {
        ShadowAppActivity.reset();
    }

    @After
    public void finishActivities() {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        for (ActivityController<AppActivity> controller : mControllers) {
            // Tests may destroy an activity themselves; those are skipped so destroy isn't run
            // twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Proxy properties are cleared so a value set during one test can't reach later ones.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static List<String> calls() {
        return ShadowAppActivity.calls();
    }

    /** The calls that reached the game after the first n. */
    static List<String> callsAfter(int n) {
        List<String> calls = calls();
        // A view from index n to the end, so callers pass a size taken just before the action they
        // check.
        return calls.subList(n, calls.size());
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void idleMainLooper() {
        // Runs the tasks queued on the main looper, where posted callbacks and finished loads are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setNetworkCountry(String country) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso(country);
    }

    static void setOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how these tests make IsOnline and the network checks see no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The user answers the Facebook login screen that the activity opened. */
    static void answerLogin(AppActivity activity, int resultCode, Intent answer) {
        // Takes the next activity started for result, the login screen, and feeds the answer back
        // to the activity; this throws if none was started.
        Intent loginScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(loginScreen, resultCode, answer);
    }

    /** A player whose Facebook token is still current logs in (again). */
    static void loginWithCurrentToken(String fbid, String name) {
        // With a current token set, initFacebook signs in without opening the login screen.
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + fbid, fbid, name));
        AppActivity.initFacebook();
    }

    static QueryDocumentSnapshot playerDocument(String fbid) {
        // Returns the first document whose fbid matches, or null; the result is read at once, so
        // the get must already be complete.
        for (QueryDocumentSnapshot document : userdata().whereEqualTo("fbid", fbid).get().getResult()) {
            return document;
        }
        return null;
    }

    static Map<String, Object> playerData(String fbid) {
        return playerDocument(fbid).getData();
    }

    static CollectionReference userdata() {
        return FirebaseFirestore.getInstance().collection("userdata");
    }

    static void clearUserdata() {
        // Deletes every userdata document, for queries over all players that must see only the
        // test's own.
        for (QueryDocumentSnapshot document : userdata().get().getResult()) {
            userdata().document(document.getId()).delete();
        }
    }
}
