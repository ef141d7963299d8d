// Stand-in for Google sign-in's GoogleSignInAccount: getId() the account id, getIdToken() the id token.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the id and the id token; the library's account also gives the e-mail, display name
 * and photo.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
