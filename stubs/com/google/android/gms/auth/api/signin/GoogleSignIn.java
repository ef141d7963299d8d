// Stand-in for Google sign-in's GoogleSignIn. The sign-in host's reply is the result Intent the
// app gets in onActivityResult; getSignedInAccountFromIntent reads the account from its extras
// (keys below). A reply with an id token succeeds, and its account is recorded for Firebase Auth
// (SignInAccounts); a missing reply or one without an id token gives a Task failed with
// ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.SignInAccounts;

public class GoogleSignIn {
    /** Extras of the sign-in reply. The id token is required, the others may be left out. */
    public static final String EXTRA_ID_TOKEN = "signin.id_token";
    public static final String EXTRA_ACCOUNT_ID = "signin.account_id";
    public static final String EXTRA_NAME = "signin.name";
    public static final String EXTRA_EMAIL = "signin.email";
    public static final String EXTRA_PHONE = "signin.phone";
    /** The photo as a Uri string. */
    public static final String EXTRA_PHOTO_URI = "signin.photo_uri";

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        // Fails even when the options never asked for an id token, where the library still returns
        // the account then.
        if (idToken == null) {
            return Task.forException(new ApiException("The sign-in reply carries no account"));
        }
        SignInAccounts.remember(idToken, data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_PHONE), data.getStringExtra(EXTRA_PHOTO_URI));
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID), idToken));
    }
}
