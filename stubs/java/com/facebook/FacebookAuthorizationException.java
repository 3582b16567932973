/*
 * Stand-in for the Facebook Login SDK: the served SDK signs in only for the maker's registered app
 * against Facebook's servers. Here login is a plain intent started for a result (LoginManager)
 * and answered by whoever handles it; the profile comes back in the result intent's extras.
 */
package com.facebook;

/** Given to onError when the login answered RESULT_OK without a profile. */
public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
