/*
 * Stand-in for the Facebook Login SDK: the served SDK signs in only for the maker's registered app
 * against Facebook's servers. Here login is a plain intent started for a result (LoginManager)
 * and answered by whoever handles it; the profile comes back in the result intent's extras.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "me" request answers, on the main thread, with the token's profile as JSON: each field named
 * in the "fields" parameter (every profile extra when none is set) that the profile holds.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        String fields = parameters.getString("fields");
        Iterable<String> keys = fields == null ? token.profile.keySet() : Arrays.asList(fields.split(","));
        JSONObject json = new JSONObject();
        try {
            for (String key : keys) {
                String value = token.profile.getString(key);
                if (value != null) {
                    json.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(json, new GraphResponse()));
    }
}
