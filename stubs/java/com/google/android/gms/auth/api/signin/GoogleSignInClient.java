/*
 * Stand-in for Google Sign-In (play-services-auth): the served library signs in only for the
 * maker's registered app against Google's servers. Here the sign-in intent is a plain intent
 * (action ACTION_SIGN_IN) and the account comes back in the result intent's extras: "id",
 * "email", "given_name", "family_name", "display_name", "photo_url".
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The sign-in intent carries the options as extras "request_email" and "server_client_id". */
public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("request_email", options.requestEmail)
                .putExtra("server_client_id", options.serverClientId);
    }

    /** No account is kept between sign-ins here, so signing out is done at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
