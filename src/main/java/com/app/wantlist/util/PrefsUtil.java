/*
 * Wraps one private SharedPreferences file opened on the application context, so every instance
 * made by with reads and writes the same store. Reads of a missing key return "", 0 or false, and
 * each write or clear is applied asynchronously through its own editor.
 */
package com.app.wantlist.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings and signed-in user, kept in one SharedPreferences file. */
public class PrefsUtil {

    private static final String PREFS_NAME = "wantlist_prefs";

    private final SharedPreferences prefs;

    private PrefsUtil(Context context) {
        // Holding the application context rather than the caller's keeps no activity reachable
        // through this object.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsUtil with(Context context) {
        return new PrefsUtil(context);
    }

    /** The stored text, or "" when there is none. */
    public String readString(String key) {
        return prefs.getString(key, "");
    }

    public int readInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean readBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void write(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void write(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void write(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void clearPrefs() {
        prefs.edit().clear().apply();
    }
}
