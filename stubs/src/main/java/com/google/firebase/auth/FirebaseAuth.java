/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt). Signing in with a Facebook credential signs
 * in the Facebook user whom that token was issued to, under a uid derived from the Facebook id; an unknown token
 * fails. A listener hears the current state when it is added, then each sign-in and sign-out.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private final List<AuthStateListener> mListeners = new ArrayList<>();
    private FirebaseUser mCurrentUser = null;

    private FirebaseAuth() {
    }

    /**
     * Works without FirebaseApp.initializeApp(), unlike Firebase, which throws when no default app
     * exists.
     */
    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        mListeners.add(listener);
        // Called at once on the caller's thread, unlike Firebase, which posts the call to the main
        // thread.
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        mListeners.remove(listener);
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        AccessToken facebookToken = AccessToken.forToken(credential.mToken);
        if (!FacebookAuthProvider.PROVIDER_ID.equals(credential.getProvider()) || facebookToken == null) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        String fbid = facebookToken.getUserId();
        String uid = UUID.nameUUIDFromBytes((credential.getProvider() + ":" + fbid).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(uid, credential.getProvider(), fbid, facebookToken.getUserName());
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        if (mCurrentUser != null) {
            setCurrentUser(null);
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        mCurrentUser = user;
        for (AuthStateListener listener : new ArrayList<>(mListeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
