/*
 * Stand-in for Google Sign-In (play-services-auth): the served library signs in only for the
 * maker's registered app against Google's servers. Here the sign-in intent is a plain intent
 * (action ACTION_SIGN_IN) and the account comes back in the result intent's extras: "id",
 * "email", "given_name", "family_name", "display_name", "photo_url".
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The account read from the result is a done Task; a result without an account id (closed or
 * cancelled sign-in) is a failed Task with an ApiException.
 */
public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || extras.getString("id") == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(new GoogleSignInAccount(extras));
    }
}
