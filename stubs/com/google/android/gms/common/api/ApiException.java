// Stand-in for Play services' ApiException: the failure of a Google sign-in Task.
package com.google.android.gms.common.api;

/**
 * Takes a message; the library's ApiException is built from a Status and gives getStatusCode().
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
