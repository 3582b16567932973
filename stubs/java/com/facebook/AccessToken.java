/*
 * Stand-in for the Facebook Login SDK: the served SDK signs in only for the maker's registered app
 * against Facebook's servers. Here login is a plain intent started for a result (LoginManager)
 * and answered by whoever handles it; the profile comes back in the result intent's extras.
 */
package com.facebook;

import android.os.Bundle;

/** The token of a finished login; it carries the profile (extras id, email, first_name, last_name). */
public class AccessToken {

    private static AccessToken current;

    final Bundle profile;

    AccessToken(Bundle profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
