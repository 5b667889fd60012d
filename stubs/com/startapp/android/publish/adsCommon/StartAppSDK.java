package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK, which can't be had here: it shows no ads and reaches no network.
 * It only keeps the application id it was started with.
 */
public class StartAppSDK {

    public static String applicationId;

    public static void init(Context context, String appId, boolean returnAds) {
        applicationId = appId;
    }
}
