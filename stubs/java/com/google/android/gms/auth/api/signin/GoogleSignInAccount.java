/*
 * Stand-in for Google Sign-In (play-services-auth): the served library signs in only for the
 * maker's registered app against Google's servers. Here the sign-in intent is a plain intent
 * (action ACTION_SIGN_IN) and the account comes back in the result intent's extras: "id",
 * "email", "given_name", "family_name", "display_name", "photo_url".
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {

    private final Bundle extras;

    GoogleSignInAccount(Bundle extras) {
        this.extras = extras;
    }

    public String getId() {
        return extras.getString("id");
    }

    public String getEmail() {
        return extras.getString("email");
    }

    public String getGivenName() {
        return extras.getString("given_name");
    }

    public String getFamilyName() {
        return extras.getString("family_name");
    }

    public String getDisplayName() {
        return extras.getString("display_name");
    }

    public Uri getPhotoUrl() {
        String url = extras.getString("photo_url");
        return url == null ? null : Uri.parse(url);
    }
}
