/*
 * Stand-in for the Facebook Login SDK: the served SDK signs in only for the maker's registered app
 * against Facebook's servers. Here login is a plain intent started for a result (LoginManager)
 * and answered by whoever handles it; the profile comes back in the result intent's extras.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
