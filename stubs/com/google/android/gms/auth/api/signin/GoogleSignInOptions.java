// Stand-in for Google sign-in's GoogleSignInOptions: DEFAULT_SIGN_IN is the default, the Builder
// adds the server client id (requestIdToken(String)) and the e-mail request (requestEmail()), build()
// builds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Holds no server client id and no e-mail request, and has no fields for the id and basic
     * profile that the library's default asks for.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            requestEmail = base.requestEmail;
        }

        /** Asks for an id token for this server client id. */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** Asks for the e-mail address. */
        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
