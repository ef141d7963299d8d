// Part of the sign-in stand-ins, no library's class: the in-process record of the accounts that
// sign-in replies carried, by their token. The Google sign-in and Facebook stand-ins fill it when
// they read a reply; FirebaseAuth.signInWithCredential looks the credential's token up in it.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class SignInAccounts {
    private static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<String, FirebaseUser>();

    private SignInAccounts() {
    }

    /** Records the account a reply carried under its token; photoUri may be null. */
    public static synchronized void remember(String token, String name, String email, String phone, String photoUri) {
        ACCOUNTS.put(token, new FirebaseUser(name, email, phone, photoUri == null ? null : Uri.parse(photoUri)));
    }

    static synchronized FirebaseUser find(String token) {
        return ACCOUNTS.get(token);
    }
}
