// Stand-in for Google sign-in's GoogleSignInClient: getSignInIntent() is the Intent that asks the sign-in host
// for an account. Nothing here handles it; the host's reply comes back to onActivityResult and
// is read by GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    /** The action of the sign-in Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extras of the sign-in Intent: the options it asks with. */
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "signin.request_email";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }
}
