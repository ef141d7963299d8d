// Stand-in for Firebase Auth's FirebaseUser: the account a sign-in reply carried. a() display
// name, c() photo Uri, d() email, e() phone number; each is null when the reply had none.
package com.google.firebase.auth;

import android.net.Uri;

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

    public String a() {
        return name;
    }

    public Uri c() {
        return photo;
    }

    public String d() {
        return email;
    }

    public String e() {
        return phone;
    }
}
