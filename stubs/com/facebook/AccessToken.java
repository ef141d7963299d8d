// Stand-in for the Facebook SDK's AccessToken: getToken() is the token string.
package com.facebook;

public class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken[" + token + "]";
    }
}
