// Stand-in for Firebase Auth: signInWithCredential succeeds only for a token that a sign-in reply
// carried (see SignInAccounts), and then that reply's account becomes the current user getCurrentUser().
// Any other credential gives a failed Task. No network.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** A complete Task: the signed-in FirebaseUser as result, or the failure. */
    public Task<Object> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = credential.token == null ? null : SignInAccounts.find(credential.token);
        if (user == null) {
            return Task.forException(new Exception("No " + credential.provider + " sign-in reply carried this token"));
        }
        currentUser = user;
        return Task.<Object>forResult(user);
    }

    /** The current user, null before a successful sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
