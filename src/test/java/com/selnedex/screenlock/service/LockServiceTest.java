/*
 * Robolectric tests of the lock flow around LockscreenService and its LockscreenViewService
 * overlay. The start command opens LockscreenActivity in a new task and turns off a non-secure
 * keyguard until the service is destroyed; that activity then starts the overlay and finishes. A
 * screen-off broadcast always stops the overlay, but only relaunches the lock and finishes the top
 * activity while the phone is idle. The PIN overlay is checked against a PIN saved through the
 * shared settings before the overlay starts.
 */
package com.selnedex.screenlock.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedex.screenlock.AppTestBase;
import com.selnedex.screenlock.LockscreenActivity;
import com.selnedex.screenlock.R;
import com.selnedex.screenlock.SettingActivity;
import com.selnedex.screenlock.helper.KeyguardHelper;

import common.util.ScreenScaler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LockServiceTest extends AppTestBase {

    /**
     * The secure flag goes on the shadow KeyguardManager before create(), so whatever the service
     * reads while creating and handling the start command already sees it.
     */
    private ServiceController<LockscreenService> startLockService(boolean secure) {
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secure);
        return Robolectric.buildService(LockscreenService.class, new Intent()).create().startCommand(0, 1);
    }

    private boolean keyguardEnabled(LockscreenService service) {
        // Reads the service's private "keyguardLock" field by reflection, so renaming that field
        // breaks these tests.
        KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(service, "keyguardLock");
        return shadowOf(lock).isEnabled();
    }

    private LockscreenViewService startOverlay() {
        return Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1).get();
    }

    /** The start command shows the lock, which starts the overlay; the keyguard is swapped. */
    @Test
    public void startCommandShowsTheLockInPlaceOfAPlainKeyguard() {
        ServiceController<LockscreenService> controller = startLockService(false);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockscreenActivity.class.getName(), lock.getComponent().getClassName());
        // A service isn't an activity context, so Android requires FLAG_ACTIVITY_NEW_TASK for it
        // to start an activity.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(keyguardEnabled(controller.get()));

        // Only create() is run on the intent the service sent, so starting the overlay and
        // finishing must both happen during onCreate.
        LockscreenActivity start = Robolectric.buildActivity(LockscreenActivity.class, lock).create().get();
        assertEquals(LockscreenViewService.class.getName(), nextStartedService());
        assertTrue(start.isFinishing());

        // Destroying the service must turn the keyguard back on.
        controller.destroy();
        assertTrue(keyguardEnabled(controller.get()));
    }

    @Test
    public void secureKeyguardIsLeftOn() {
        // With a secure keyguard the service leaves it enabled.
        assertTrue(keyguardEnabled(startLockService(true).get()));
    }

    /** The keyboard counts as shown when the content is over 100 px shorter than the window. */
    @Test
    public void keyboardIsSeenFromTheContentHeight() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View content = a.findViewById(android.R.id.content);
        assertFalse(KeyguardHelper.getInstance(app).isKeyboardShown(a));
        // After setup the content fills the window, so the first check is false; shrinking it to
        // 500 px under the root height makes the gap pass the 100 px limit.
        content.layout(0, 0, content.getWidth(), content.getRootView().getHeight() - 500);
        assertTrue(KeyguardHelper.getInstance(app).isKeyboardShown(a));
    }

    /** Screen off with the phone idle shows the lock again; during a call it only hides it. */
    @Test
    public void screenOffRelocksOnlyWhenThePhoneIsIdle() {
        startLockService(false);
        // Drops the lock activity the start command opened, so later checks see only what
        // screen-off starts.
        shadowOf(app).clearNextStartedActivities();
        SettingActivity top = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // ScreenScaler.currentActivity holds the latest activity; relocking finishes it, while a
        // call leaves it running.
        assertSame(top, ScreenScaler.currentActivity);

        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is only delivered once the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(LockscreenViewService.class.getName(), nextStoppedService());
        assertNull(nextStartedActivity());
        assertFalse(top.isFinishing());

        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(LockscreenViewService.class.getName(), nextStoppedService());
        assertEquals(LockscreenActivity.class.getName(), nextStartedActivity());
        assertTrue(top.isFinishing());
    }

    /** The PIN overlay takes the stored PIN and refuses others. */
    @Test
    public void pinOverlayUnlocksWithTheStoredPin() {
        // The lock flag and the PIN 4041 must be saved before the overlay starts, or it shows
        // nothing.
        settings.setLocked(true);
        storePin(4, 0, 4, 1);
        LockscreenViewService service = startOverlay();
        assertEquals(1, overlays().size());
        View root = overlays().get(0);
        assertNotNull(((ImageView) root.findViewById(R.id.appmain)).getDrawable());
        assertFalse(((TextView) root.findViewById(R.id.time)).getText().toString().isEmpty());
        assertFalse(((TextView) root.findViewById(R.id.date)).getText().toString().isEmpty());
        assertNotNull(root.findViewById(R.id.tableLayout1));

        // A wrong last digit gives a toast, clears the entered digits (the fourth field ends
        // empty) and keeps the overlay.
        type(root, 4, 0, 4, 2);
        assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) root.findViewById(R.id.pincode_4)).getText().toString());
        assertEquals(1, overlays().size());

        type(root, 4, 0, 4, 1);
        // The right PIN plays the unlock sound, removes the overlay, stops the service itself and
        // saves the UNLOCKED flag.
        assertTrue(service.unlockSound.isPlaying());
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(settings.getBooleanFlag("UNLOCKED"));
    }

    @Test
    public void nothingIsShownWhenTheLockIsOff() {
        // The lock flag is never set here, so the overlay adds no view.
        startOverlay();
        assertTrue(overlays().isEmpty());
    }
}
