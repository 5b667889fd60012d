/*
 * Entry activity that does one-time setup and then hands off to another screen. onCreate resets
 * the StrictMode VM policy, starts two ad SDKs, each in its own try so a failure is only logged,
 * and records the screen size in the shared ScreenScaler. onResume then routes to
 * StartingActivityAfterSetPassword or EnterPasswordActivity depending on settings.isCheck().
 */
package com.selnedex.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Window;

import com.google.android.gms.ads.MobileAds;
import com.selnedex.screenlock.util.SettingsPreferences;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import common.util.ScreenScaler;

public class MyActivity extends Activity {
    ScreenScaler scaler = ScreenScaler.getInstance();
    SettingsPreferences settings;
    SharedPreferences prefs = null;


    private void routeToStartScreen() {
        // Both branches start the target with FLAG_ACTIVITY_CLEAR_TOP and call finish, so this
        // activity leaves the back stack after routing.
        if(settings.isCheck()) {

            Intent i = new Intent(getApplicationContext(), StartingActivityAfterSetPassword.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(getApplicationContext(), EnterPasswordActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before content is added to the window, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A fresh builder enables no checks, so this replaces any VM policy with an empty one.
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            MobileAds.initialize(this, getResources().getString(R.string.app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableAutoInterstitial();
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.ASHEN_SKY)

            );
        }
        catch (Exception e){
            e.printStackTrace();
        }



        // The scaler is initialized and given the screen size here, before onResume routes to the
        // screens that use it.
        scaler.initialize(getApplicationContext());


        settings = SettingsPreferences.getInstance(getApplicationContext());
        prefs = getSharedPreferences("abc", MODE_PRIVATE);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        scaler.screenHeight = metrics.heightPixels;
        scaler.screenWidth = metrics.widthPixels;


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs in onResume, which follows onCreate, so the settings field is already
        // assigned.
        routeToStartScreen();
    }
}
