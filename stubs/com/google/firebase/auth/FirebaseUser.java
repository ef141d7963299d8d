// Stand-in for Firebase Auth's FirebaseUser: the account a sign-in reply carried. Its display name,
// photo Uri, e-mail and phone number are each null when the reply had none.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Has no getUid() or provider data, which the library's FirebaseUser also gives.
 */
public class FirebaseUser {
    private final String name;
    private final String email;
    private final String phone;
    private final Uri photo;

    FirebaseUser(String name, String email, String phone, Uri photo) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.photo = photo;
    }

    public String getDisplayName() {
        return name;
    }

    public Uri getPhotoUrl() {
        return photo;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phone;
    }
}
