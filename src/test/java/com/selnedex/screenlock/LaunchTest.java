/*
 * Drives the launcher activity MyActivity and the screens it opens, under Robolectric. With no PIN
 * stored, it checks the ad SDK setup, that the screen size is captured, and the hand-off to the
 * new-PIN keypad. With a PIN stored, it checks the hand-off to the unlock screen. It also checks
 * that keypad key sizes scale from the 720 x 1280 design to the real display, and that every
 * screen and the lock overlay get one banner in their adbar.
 */
package com.selnedex.screenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.selnedex.screenlock.service.LockscreenViewService;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class LaunchTest extends AppTestBase {

    /** Launch without a PIN; the README's start command runs this test. */
    @Test
    public void launcherOpensNewPinKeypadWhenNoPinIsSet() {
        // Building from the package's launch intent runs MyActivity the way the home-screen icon
        // would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class, launch);
        MyActivity main = controller.setup().get();

        assertEquals(app.getString(R.string.app_id), MobileAds.applicationId);
        assertEquals("YOUR_STARTAPP_APP_ID", StartAppSDK.applicationId);
        assertTrue(StartAppAd.autoInterstitialDisabled);
        assertEquals(SplashConfig.Theme.ASHEN_SKY, StartAppAd.splashConfig.theme);
        // The scaler's size must equal the application's display metrics, so MyActivity has
        // initialised the shared ScreenScaler from its own resources.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, main.scaler.screenWidth);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, main.scaler.screenHeight);
        // MyActivity only routes: it is already finishing once setup returns.
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EnterPasswordActivity.class.getName(), next.getComponent().getClassName());
        EnterPasswordActivity keypad = Robolectric.buildActivity(EnterPasswordActivity.class, next).setup().get();
        // The first PIN field starts focused, and all 12 entries of digitButtons must be visible.
        assertTrue(keypad.pinCode1.isFocused());
        assertEquals(app.getString(R.string.enter_pass), keypad.topMessage.getText().toString());
        for (int i = 0; i < 12; i++) {
            assertEquals(View.VISIBLE, keypad.digitButtons[i].getVisibility());
        }
    }

    @Test
    public void launcherOpensUnlockScreenOnceAPinIsSet() {
        // setCheck(true) marks a PIN as already set, which sends MyActivity to the unlock screen
        // instead of the keypad.
        settings.setCheck(true);
        Robolectric.buildActivity(MyActivity.class).setup();
        assertEquals(StartingActivityAfterSetPassword.class.getName(), nextStartedActivity());
    }

    /** Sizes are given for a 720 x 1280 screen and follow the real one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void keypadSizesFollowTheDisplay() {
        EnterPasswordActivity keypad = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        // The qualifiers give 360 x 640 dp at xxhdpi (3x), so 1080 px wide; a key 190 design units
        // wide becomes 190 * 1080 / 720 = 285 px.
        assertEquals(1080, keypad.scaler.screenWidth);
        LinearLayout.LayoutParams key = (LinearLayout.LayoutParams) keypad.digitButtons[0].getLayoutParams();
        assertEquals(190 * 1080 / 720, key.width);
        // The height is checked against whatever height the scaler read, by the same rule: 130
        // design units out of 1280.
        assertEquals(130 * keypad.scaler.screenHeight / 1280, key.height);
    }

    /** Each screen's adbar holds the ad SDK stand-in's banner. */
    @Test
    public void everyScreenShowsTheBanner() {
        // Only create() runs, so each screen must put its banner in place during onCreate.
        Class<?>[] screens = {EnterPasswordActivity.class, ResetPasswordActivity.class,
                StartingActivityAfterSetPassword.class, SettingActivity.class, PicItem.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen).create().get();
            assertBanner(a.findViewById(R.id.adbar));
        }
        // The lock flag is switched on before the view service's first start command, and that
        // command must add the overlay checked below.
        settings.setLocked(true);
        Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
        View overlay = overlays().get(0);
        assertBanner(overlay.findViewById(R.id.adbar));
    }

    private static void assertBanner(View adBar) {
        FrameLayout bar = (FrameLayout) adBar;
        // The bar must hold exactly one child, and that child must be the SDK's Banner view.
        assertEquals(1, bar.getChildCount());
        assertTrue(bar.getChildAt(0) instanceof Banner);
    }
}
