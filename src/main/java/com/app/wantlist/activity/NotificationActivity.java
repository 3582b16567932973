package com.app.wantlist.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Placeholder: its list is not part of this code, so it shows nothing. Opening it counts the
 * notifications as seen: it sends the local "count" broadcast with message "notification", on which the main
 * screen resets that badge.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("count");
        intent.putExtra("message", "notification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
