package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which can't be had here: it shows no ads and reaches no
 * network. It only keeps the application id it was started with.
 */
public class MobileAds {

    public static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
