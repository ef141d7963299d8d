// Stand-in for the Facebook SDK's LoginButton: a plain Button. A click asks the Facebook login
// host for an account with startActivityForResult(ACTION_LOGIN Intent,
// CallbackManager.REQUEST_CODE_LOGIN), through the Fragment set with setFragment, else through the
// Activity the button is in. Nothing here handles that Intent; the reply, handed to
// CallbackManager.onActivityResult, goes to the callback given to registerCallback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    /** The action of the login Intent. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** Extra of the login Intent: the read permissions asked for (String[]). */
    public static final String EXTRA_PERMISSIONS = "facebook.permissions";

    private String[] readPermissions = new String[0];
    private Fragment fragment;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        // A listener the app sets later replaces this one, so clicks stop starting a login; the
        // SDK's button runs both.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    private void startLogin() {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_PERMISSIONS, readPermissions);
        if (fragment != null) {
            fragment.startActivityForResult(intent, CallbackManager.REQUEST_CODE_LOGIN);
            return;
        }
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // With no Activity found, the click does nothing, where the SDK's button throws a
        // FacebookException.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, CallbackManager.REQUEST_CODE_LOGIN);
        }
    }
}
