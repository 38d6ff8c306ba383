/*
 * Checks AppActivity's Facebook login, Firebase sign-in and Firestore player documents by the
 * calls the game receives. A login either goes through the login screen, answered with
 * answerLogin, or uses a current token through loginWithCurrentToken. Both send "MyfbID fbid name"
 * and then FaceBookAuth, with 1 on success and 0 on failure. Documents are found by their fbid
 * field, and each test uses its own fbids so it finds only its own document.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookLoginTest extends GameTest {

    /**
     * The result the login screen returns: token, user id and name under LoginManager's extras.
     */
    private static Intent loginAnswer(String token, String fbid, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, fbid)
                .putExtra(LoginManager.EXTRA_USER_NAME, name);
    }

    @Test
    public void firstLoginOpensTheLoginScreenAndCreatesThePlayersDocument() {
        AppActivity activity = startActivity();
        // With no current token, initFacebook opens the login screen, which answerLogin then
        // answers.
        AppActivity.initFacebook();
        int before = calls().size();

        answerLogin(activity, Activity.RESULT_OK, loginAnswer("token-1001", "1001", "Ann"));

        List<String> calls = callsAfter(before);
        // The id and name reach the game first, and the save and the auth result follow.
        assertEquals("MyfbID 1001 Ann", calls.get(0));
        assertTrue(calls.containsAll(Arrays.asList("FaceBookSaveAll", "FaceBookAuth 1")));
        Map<String, Object> saved = playerData("1001");
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), saved.get("uid"));
        assertEquals("Ann", saved.get("displayName"));
    }

    @Test
    public void cancelledFailedOrRefusedLoginsTellTheGameSo() {
        AppActivity activity = startActivity();
        int before = calls().size();
        AppActivity.initFacebook();
        // A plain cancel, a cancel carrying an error, and a token Firebase rejects each end in
        // FaceBookAuth 0 with nobody signed in.
        answerLogin(activity, Activity.RESULT_CANCELED, null);
        AppActivity.initFacebook();
        answerLogin(activity, Activity.RESULT_CANCELED, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
        AppActivity.authWithFBToken("a-token-that-facebook-never-issued");

        assertEquals(Arrays.asList("FaceBookAuth 0", "FaceBookAuth 0", "FaceBookAuth 0"), callsAfter(before));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Facebook succeeds but the Firestore read fails: the game still gets the id, then
        // FaceBookAuth 0, and no document is written.
        FirebaseFirestore.getInstance().failNextGet();
        before = calls().size();
        loginWithCurrentToken("1002", "Bea");
        assertEquals(Arrays.asList("MyfbID 1002 Bea", "FaceBookAuth 0"), callsAfter(before));
        assertNull(playerDocument("1002"));
    }

    @Test
    public void aCurrentTokenSignsInWithoutTheLoginScreen() {
        AppActivity activity = startActivity();
        loginWithCurrentToken("1003", "Cid");

        // No login activity started, because the current token was used directly.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(calls().containsAll(Arrays.asList("MyfbID 1003 Cid", "FaceBookAuth 1")));
    }

    @Test
    public void aReturningPlayerGetsTheCloudSaveWhenItIsNewerThanTheLocalOne() {
        // Signs in only to learn the Firebase uid this token maps to, so the cloud document can be
        // written for that user before the activity starts.
        new AccessToken("token-1004", "1004", "Dee");
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token-1004"));
        Map<String, Object> save = new HashMap<>();
        save.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        save.put("fbid", "1004");
        FirebaseAuth.getInstance().signOut();
        String[] fields = {"Stage", "12", "Gold", "500", "Part_Total", "2", "P0", "p0", "P1", "p1", "I0", "0", "I1", "1",
                "I2", "2", "I3", "3", "I4", "4", "I5", "5", "K0", "10", "K1", "11", "K2", "12", "K3", "13", "K4", "14",
                "K5", "15", "HA_Total", "2", "H0", "h0", "H1", "h1", "Daily_Year", "2026", "Random_Booster", "3"};
        for (int i = 0; i < fields.length; i += 2) {
            // Values made only of digits are stored as Integer and others as String, so Stage
            // becomes 12 and P0 stays "p0"; each still prints as its text in FaceBookLoad.
            save.put(fields[i], fields[i + 1].matches("\\d+") ? (Object) Integer.valueOf(fields[i + 1]) : fields[i + 1]);
        }
        userdata().add(save);
        startActivity();

        // With a local save count of 3, the cloud copy is loaded.
        AppActivity.ClientSaveCount(3);
        int before = calls().size();
        loginWithCurrentToken("1004", "Dee");
        List<String> calls = callsAfter(before);
        for (int i = 0; i < fields.length; i += 2) {
            // Pair i/2 arrives as call 1 + i/2, right after MyfbID, so fields load in this array's
            // order; with 22 pairs the tail starts at call 23.
            assertEquals("FaceBookLoad " + fields[i] + " " + fields[i + 1], calls.get(1 + i / 2));
        }
        assertEquals(Arrays.asList("CloudSaveCount 0", "FaceBookSaveAll", "FaceBookAuth 1"),
                calls.subList(1 + fields.length / 2, calls.size()));

        AppActivity.FacebookLogOut();
        // At 20 nothing is loaded: only the id and the auth result arrive.
        AppActivity.ClientSaveCount(20);
        before = calls().size();
        loginWithCurrentToken("1004", "Dee");
        assertEquals(Arrays.asList("MyfbID 1004 Dee", "FaceBookAuth 1"), callsAfter(before));
    }

    @Test
    public void theGameWritesItsSaveIntoThePlayersDocumentOnlyWhenSignedIn() {
        startActivity();
        // Snapshot of M_Save, to show that the signed-out Clear, save and fbaseSaveAllToCloud
        // leave it unchanged.
        Map<String, Object> unsaved = new HashMap<>(AppActivity.M_Save);
        AppActivity.FBSave_String("Clear", "");
        AppActivity.FBSave_Int("Stage", 1);
        AppActivity.fbaseSaveAllToCloud();
        assertEquals(unsaved, AppActivity.M_Save);
        assertFalse(calls().contains("FaceBookSaveAll"));

        loginWithCurrentToken("1005", "Eve");
        // Clear starts a fresh set of values, and Send writes them to the signed-in player's
        // document.
        AppActivity.FBSave_String("Clear", "");
        AppActivity.FBSave_Int("Stage", 13);
        AppActivity.FBSave_Float("Ratio", 0.5f);
        AppActivity.FBSave_String("country", "kr");
        AppActivity.FBSave_String("Send", "");

        Map<String, Object> saved = playerData("1005");
        // The int comes back from Firestore as a Long and the float as a Double, and the write
        // adds a Long timestamp.
        assertEquals(13L, saved.get("Stage"));
        assertEquals(0.5, saved.get("Ratio"));
        assertEquals("kr", saved.get("country"));
        assertTrue(saved.get("timestamp") instanceof Long);
    }

    @Test
    public void logOutSignsOutOfBothAndStopsTheSaves() {
        startActivity();
        loginWithCurrentToken("1006", "Fay");
        int before = calls().size();

        AppActivity.FacebookLogOut();
        AppActivity.FBSave_Int("Stage", 99);
        AppActivity.FBSave_String("Send", "");

        // Log out reports FaceBookAuth 10 and nothing else; the Stage sent afterwards never
        // reaches the document.
        assertEquals(Arrays.asList("FaceBookAuth 10"), callsAfter(before));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNotEquals(99L, playerData("1006").get("Stage"));
    }
}
