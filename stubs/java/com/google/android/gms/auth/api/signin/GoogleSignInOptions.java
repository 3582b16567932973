/*
 * Stand-in for Google Sign-In (play-services-auth): the served library signs in only for the
 * maker's registered app against Google's servers. Here the sign-in intent is a plain intent
 * (action ACTION_SIGN_IN) and the account comes back in the result intent's extras: "id",
 * "email", "given_name", "family_name", "display_name", "photo_url".
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    final boolean requestEmail;
    final String serverClientId;

    private GoogleSignInOptions(boolean requestEmail, String serverClientId) {
        this.requestEmail = requestEmail;
        this.serverClientId = serverClientId;
    }

    public static class Builder {

        private boolean requestEmail;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, serverClientId);
        }
    }
}
