// Stand-in for Firebase Auth's GoogleAuthProvider: wraps a Google id token (the access token
// argument is not used).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
