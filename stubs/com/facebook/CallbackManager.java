// Stand-in for the Facebook SDK's CallbackManager. The Facebook login host's reply is the result
// Intent the app gets in onActivityResult and hands on here. For the login request code
// (REQUEST_CODE_LOGIN, used by LoginButton) the registered callback hears: onSuccess when the
// reply carries an access token (extras below; the account is then recorded for Firebase Auth in
// SignInAccounts), onCancel when the result is RESULT_CANCELED without one, onError otherwise.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.google.firebase.auth.SignInAccounts;

/**
 * A class here; in the SDK CallbackManager is an interface, and Factory.create returns an
 * implementation of it.
 */
public class CallbackManager {
    /** The request code LoginButton asks the login host with. */
    public static final int REQUEST_CODE_LOGIN = 64206;
    /** Extras of the login reply. The access token is required, the others may be left out. */
    public static final String EXTRA_ACCESS_TOKEN = "facebook.access_token";
    public static final String EXTRA_NAME = "facebook.name";
    public static final String EXTRA_EMAIL = "facebook.email";
    public static final String EXTRA_PHONE = "facebook.phone";
    /** The photo as a Uri string. */
    public static final String EXTRA_PHOTO_URI = "facebook.photo_uri";

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    /** Used by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** True when the result was a login reply, which then went to the registered callback. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token != null) {
            SignInAccounts.remember(token, data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                    data.getStringExtra(EXTRA_PHONE), data.getStringExtra(EXTRA_PHOTO_URI));
        }
        if (loginCallback == null) {
            return true;
        }
        if (token != null) {
            loginCallback.onSuccess(new LoginResult(new AccessToken(token)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("The login reply carries no access token"));
        }
        return true;
    }
}
