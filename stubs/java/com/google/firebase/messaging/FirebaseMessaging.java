/*
 * Stand-in for Firebase Cloud Messaging, a push service that needs the maker's Firebase project
 * and Google's servers. There is no push service here, so no device token is ever handed out:
 * getToken() is a failed Task.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("No push service on this host"));
    }
}
