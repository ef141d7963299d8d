// Stand-in for Google sign-in's GoogleSignInOptions: d is the default, the Builder adds the
// server client id (a(String)) and the e-mail request (b()), d() builds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions d = new GoogleSignInOptions(null, false);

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
        public Builder a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** Asks for the e-mail address. */
        public Builder b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
