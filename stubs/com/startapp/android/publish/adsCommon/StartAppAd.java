package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

/**
 * Stand-in for StartApp's interstitial and splash ads: it shows no ads and reaches no network. It
 * only keeps what it was asked for.
 */
public class StartAppAd {

    public static boolean autoInterstitialDisabled;
    public static SplashConfig splashConfig;

    public static void disableAutoInterstitial() {
        autoInterstitialDisabled = true;
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        splashConfig = config;
    }
}
