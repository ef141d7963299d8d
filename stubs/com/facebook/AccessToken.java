// Stand-in for the Facebook SDK's AccessToken: b() is the token string.
package com.facebook;

public class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String b() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken[" + token + "]";
    }
}
