package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.selnedex.screenlock.util.SettingsPreferences;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * Converts sizes given for a 720 x 1280 design screen into pixels of the real screen, and holds
 * the app's shared screen helpers: the banner, the unlocked state and the store links.
 */
public class ScreenScaler {
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    private static ScreenScaler instance;

    /**
     * The settings screen on top, finished by the lock service when the screen goes off.
     */
    public static Activity currentActivity;

    public int screenWidth;
    public int screenHeight;

    private ScreenScaler() {
        // Services can scale before any screen has stored its size, so start from the display's.
        readSize(Resources.getSystem().getDisplayMetrics());
    }

    public static ScreenScaler getInstance() {
        if (instance == null) {
            instance = new ScreenScaler();
        }
        return instance;
    }

    public void initialize(Context context) {
        readSize(context.getResources().getDisplayMetrics());
    }

    private void readSize(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int scaleWidth(int designWidth) {
        return designWidth * screenWidth / DESIGN_WIDTH;
    }

    public int scaleHeight(int designHeight) {
        return designHeight * screenHeight / DESIGN_HEIGHT;
    }

    /**
     * Scales by the smaller of the two ratios, so a box keeps its shape and fits both ways.
     */
    public int scale(int designSize) {
        return Math.min(scaleWidth(designSize), scaleHeight(designSize));
    }

    /**
     * Puts the ad SDK's banner into the given bar, replacing what it held.
     */
    public void setupAdBar(Context context, FrameLayout adBar) {
        adBar.removeAllViews();
        adBar.addView(new Banner(context));
    }

    public void setUnlocked(Context context, boolean unlocked) {
        SettingsPreferences.getInstance(context).setBooleanFlag("UNLOCKED", unlocked);
    }

    public String marketUrlPrefix() {
        return "market://details?id=";
    }

    public String webUrlPrefix() {
        return "https://play.google.com/store/apps/details?id=";
    }
}
