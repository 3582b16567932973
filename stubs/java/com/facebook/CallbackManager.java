/*
 * Stand-in for the Facebook Login SDK: the served SDK signs in only for the maker's registered app
 * against Facebook's servers. Here login is a plain intent started for a result (LoginManager)
 * and answered by whoever handles it; the profile comes back in the result intent's extras.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Hands the login result to the registered callback: RESULT_OK with a profile id is onSuccess
 * (and becomes the current token), RESULT_OK without one is onError, anything else onCancel.
 */
public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        Bundle profile = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
        } else if (profile == null || profile.getString("id") == null) {
            loginCallback.onError(new FacebookAuthorizationException("The login returned no profile"));
        } else {
            AccessToken token = new AccessToken(profile);
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
