// Stand-in for the Facebook SDK's FacebookException: why a Facebook login failed.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
