/*
 * Picks the first screen from the build flavor: onCreate reads the flavor, logs the package name
 * and flavor, then starts exactly one activity and finishes itself so this routing screen is not
 * left behind. Only the wallet branch forwards extras from the launching intent.
 */
package com.app.wantlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.app.wantlist.BuildConfig;

public class FlavorActivity extends AppCompatActivity {
     private String TAG = "FlavorActivity";
    private Context mContext;
    private String flavor = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        flavor = BuildConfig.FLAVOR;
        Log.e("FLAVOR", "onCreate: " + getPackageName());
        Log.e("FLAVOR", "onCreate: " + flavor);
        callNextActivity();
    }


    private void callNextActivity() {

        // The match ignores case, so the flavor "wantListCustomer" matches here and opens
        // SplashActivity.
        if(flavor.equalsIgnoreCase("wantlistcustomer")) {

            Intent mainIntent = new Intent(mContext, SplashActivity.class);
            startActivity(mainIntent);
            finish();

        } else if(flavor.equalsIgnoreCase("wantlistcustomerfree")) {
            Intent mainIntent = new Intent(mContext, SplashActivity.class);
            startActivity(mainIntent);
            finish();

        } else if(flavor.equalsIgnoreCase("wantlistWallet")) {
            Intent mainIntent = new Intent(mContext, SplashWalletActivity.class);
            // The "id" and "to" extras are copied only when the launching intent carries "id";
            // otherwise the splash starts without them.
            if(getIntent()!=null && getIntent().hasExtra("id")) {
                mainIntent.putExtra("id", getIntent().getIntExtra("id", 0));
                mainIntent.putExtra("to", getIntent().getStringExtra("to"));
            }
            startActivity(mainIntent);
            finish();
        }else {

            // Any flavor not matched above falls through to the partner login screen.
            Intent mainIntent = new Intent(mContext, LoginPartnerActivity.class);
            startActivity(mainIntent);
            finish();
        }


    }
}
