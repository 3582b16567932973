/*
 * Static helpers that show a toast with the given text for the platform's short or long duration;
 * the private constructor keeps the class from being instantiated.
 */
package com.app.wantlist.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastMaster {

    private ToastMaster() {
    }

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
