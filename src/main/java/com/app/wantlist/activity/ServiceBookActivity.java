package com.app.wantlist.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder: the app opens this screen, but its content is not part of this code, so it shows
 * nothing.
 */
public class ServiceBookActivity extends AppCompatActivity {
}
