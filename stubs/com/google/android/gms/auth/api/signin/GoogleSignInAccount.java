// Stand-in for Google sign-in's GoogleSignInAccount: a() the account id, b() the id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String a() {
        return id;
    }

    public String b() {
        return idToken;
    }
}
