// Stand-in for Firebase Auth's AuthCredential: a token from Google or Facebook sign-in, with the
// name of the provider it came from.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
