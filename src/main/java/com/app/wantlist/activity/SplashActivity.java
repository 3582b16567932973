package com.app.wantlist.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.wantlist.util.PrefsUtil;

/**
 * Opens the main screen for a logged-in user ("isLogin"), else the login screen, and finishes
 * itself, so Back never returns here.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefsUtil.with(this).readBoolean("isLogin")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
