/*
 * Stand-in for the Facebook Login SDK: the served SDK signs in only for the maker's registered app
 * against Facebook's servers. Here login is a plain intent started for a result (LoginManager)
 * and answered by whoever handles it; the profile comes back in the result intent's extras.
 */
package com.facebook;

public class GraphResponse {

    /** The profile is read from the token here, so a request never fails. */
    public FacebookException getError() {
        return null;
    }
}
