/*
 * Base for the app's Robolectric tests. Before each test it clears the singletons' static instance
 * fields and the shared current activity, makes every shadow media player report media info, and
 * gets a fresh SettingsPreferences for the new application. Helpers then press keypad digits,
 * store a four-digit PIN, list window-manager overlays, and read the next activity or service the
 * application started or stopped.
 */
package com.selnedex.screenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnedex.screenlock.helper.KeyguardHelper;
import com.selnedex.screenlock.helper.LockServiceManager;
import com.selnedex.screenlock.util.SettingsPreferences;

import common.util.ScreenScaler;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts every test from a fresh app: the app's singletons keep the first context they were given,
 * so they are dropped here, as a new process would drop them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The key of each digit: button10 is 0. */
    protected static final int[] KEYS = {R.id.button10, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    protected Application app;
    protected SettingsPreferences settings;

    @Before
    public void freshApp() {
        // Each class must hold its singleton in a static field named instance; once that field is
        // null, getInstance builds a new object, as ScreenScaler's does.
        for (Class<?> c : new Class<?>[]{SettingsPreferences.class, LockServiceManager.class,
                KeyguardHelper.class, ScreenScaler.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ScreenScaler.currentActivity = null;
        // Every data source gets a 200 ms duration with no preparation delay, so players the app
        // creates from any source have media info to prepare with.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        app = RuntimeEnvironment.getApplication();
        settings = SettingsPreferences.getInstance(app);
    }

    /**
     * Each digit is used as a KEYS index, so only 0-9 are valid; 0 presses button10.
     */
    protected static void type(View root, int... digits) {
        for (int d : digits) {
            root.findViewById(KEYS[d]).performClick();
        }
    }

    /**
     * Writes the four stored PIN digits in order; these are the values the unlock screens compare
     * typed digits against.
     */
    protected void storePin(int a, int b, int c, int d) {
        settings.setNo1(a);
        settings.setNo2(b);
        settings.setNo3(c);
        settings.setNo4(d);
    }

    /** The views the app has put on the window manager: the lock overlay. */
    protected List<View> overlays() {
        // The shadow window service records each view added to it, so the lock overlay can be
        // found without a real display.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    protected String nextStartedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call takes the next queued intent, so repeated calls walk through the starts in
        // order and return null once none are left.
        return next == null ? null : next.getComponent().getClassName();
    }

    protected String nextStartedService() {
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected String nextStoppedService() {
        Intent next = shadowOf(app).getNextStoppedService();
        return next == null ? null : next.getComponent().getClassName();
    }
}
