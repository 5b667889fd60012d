/*
 * Robolectric tests of the wheel lock overlay and of the AbstractWheel digit widget it uses. A
 * helper saves the lock flag and lock type, starts LockscreenViewService and returns its first
 * overlay view. The overlay compares the four wheels with the saved PIN when a wheel changes and
 * again when a call ends. The widget test drags a cyclic wheel, sets items outside the range with
 * and without wrapping, and checks the drawn text.
 */
package com.selnedex.screenlock.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.quanobex.spinnerwheel.AbstractWheel;
import com.quanobex.spinnerwheel.adapter.NumericWheelAdapter;
import com.selnedex.screenlock.AppTestBase;
import com.selnedex.screenlock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

public class WheelLockTest extends AppTestBase {
    /**
     * Wheel ids in PIN digit order: WHEELS[i] holds digit i.
     */
    private static final int[] WHEELS = {R.id.passw_1, R.id.passw_2, R.id.passw_3, R.id.passw_4};

    private View startWheelOverlay(String lockType) {
        settings.setLocked(true);
        settings.setLockType(lockType);
        Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
        // Expects at least one overlay; get(0) throws if the overlay added none.
        return overlays().get(0);
    }

    /** Four cyclic digit wheels; the stored PIN on them removes the overlay. */
    @Test
    public void wheelsTurnedToTheStoredPinUnlock() {
        storePin(3, 9, 0, 5);
        View root = startWheelOverlay("wheel");
        assertNotNull(root.findViewById(R.id.passwordBG));
        int[] other = {3, 9, 0, 4};
        // The wheels are set from last to first, so the last wheel reads 4 at once and no step
        // along the way can equal 3905.
        for (int i = 3; i >= 0; i--) {
            ((AbstractWheel) root.findViewById(WHEELS[i])).setCurrentItem(other[i]);
        }
        assertEquals(1, overlays().size());

        AbstractWheel last = root.findViewById(R.id.passw_4);
        // Moving the last wheel from 4 to 5 completes 3905, and that single change removes the
        // overlay.
        last.setCurrentItem(last.getCurrentItem() + 1);
        assertEquals(5, last.getCurrentItem());
        assertTrue(overlays().isEmpty());
    }

    /** With no lock type saved ("") the wheels show too; a call's end checks them again. */
    @Test
    public void callEndChecksTheWheelsAgain() {
        storePin(0, 0, 0, 0);
        View root = startWheelOverlay("");
        // All four wheels read 1 against the saved 0000, so the overlay stays.
        for (int id : WHEELS) {
            ((AbstractWheel) root.findViewById(id)).setCurrentItem(1);
        }
        assertEquals(1, overlays().size());
        // Saving 1111 turns no wheel, so nothing rechecks until a call state changes.
        storePin(1, 1, 1, 1);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Going off-hook alone doesn't unlock; going back to idle compares the wheels with 1111
        // and removes the overlay.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(1, overlays().size());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(overlays().isEmpty());
    }

    /**
     * A drag turns the wheel an item per item height, wrapping round when cyclic; it shows the
     * current item in the adapter's text settings.
     */
    @Test
    public void dragTurnsTheWheelAndTellsTheChange() {
        AbstractWheel wheel = new AbstractWheel(app, null);
        NumericWheelAdapter digits = new NumericWheelAdapter(app, 0, 9);
        digits.setTextColor(Color.YELLOW);
        digits.setTextSize(40);
        wheel.setViewAdapter(digits);
        wheel.setCyclic(true);
        // Laid out 60 by 90 px so the touch events below land inside the wheel.
        wheel.layout(0, 0, 60, 90);
        wheel.setCurrentItem(8);
        List<int[]> changes = new ArrayList<>();
        // Stores each (old, new) pair the wheel reports.
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));

        // A 65 px upward drag moves two items from 8, wrapping past 9 to 0, and is reported as one
        // change, 8 to 0.
        drag(wheel, 80, 15);
        assertEquals(0, wheel.getCurrentItem());
        assertArrayEquals(new int[]{8, 0}, changes.get(0));
        // A 30 px downward drag moves one item back, wrapping 0 to 9.
        drag(wheel, 15, 45);
        assertEquals(9, wheel.getCurrentItem());
        // Cyclic wheels wrap: -12 + 20 = 8.
        wheel.setCurrentItem(-12);
        assertEquals(8, wheel.getCurrentItem());

        // Without cycling, 12 is clamped to 9 and -1 to 0, giving five changes: 8→0, 0→9, 9→8,
        // 8→9, 9→0.
        wheel.setCyclic(false);
        wheel.setCurrentItem(12);
        assertEquals(9, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(5, changes.size());

        // The first text drawn is the current item "0", in the adapter's yellow and size 40.
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        ShadowCanvas.TextHistoryEvent shown = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals("0", shown.text);
        assertEquals(Color.YELLOW, shown.paint.getColor());
        assertEquals(40f, shown.paint.getTextSize(), 0f);
    }

    /**
     * Sends down, move and up at x = 30, the middle of the 60 px width, 10 ms apart, with the move
     * and up at the same y.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 30, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 30, toY, 0));
    }
}
