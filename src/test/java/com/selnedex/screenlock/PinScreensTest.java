/*
 * Exercises the three PIN screens and the lock overlay under Robolectric. A new PIN typed on
 * EnterPasswordActivity is passed as extras t, u, v and w to ResetPasswordActivity, which saves it
 * and switches the lock on only when it is retyped the same. StartingActivityAfterSetPassword then
 * checks typed digits against the stored ones. Each keypad's fields must accept a single digit,
 * and each screen's Base64 decoder must read back the PNG text made by
 * SettingActivity.encodeBitmap.
 */
package com.selnedex.screenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.selnedex.screenlock.service.LockscreenService;
import com.selnedex.screenlock.service.LockscreenViewService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PinScreensTest extends AppTestBase {

    /**
     * Builds the extras the keypad hands on: t to w carry the first to the fourth digit.
     */
    private static Intent confirmIntent(int t, int u, int v, int w) {
        return new Intent().putExtra("t", t).putExtra("u", u).putExtra("v", v).putExtra("w", w);
    }

    private ResetPasswordActivity confirmScreen() {
        // The confirm screen here always expects 1 3 4 5, so the tests type against that PIN.
        Intent i = confirmIntent(1, 3, 4, 5).setClass(app, ResetPasswordActivity.class);
        return Robolectric.buildActivity(ResetPasswordActivity.class, i).setup().get();
    }

    /** The keypad fills the masked fields in turn, delete steps back, the 4th digit hands on. */
    @Test
    public void newPinIsTypedAndHandedToTheConfirmScreen() {
        EnterPasswordActivity a = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The clock is blanked and the looper run 3 s ahead, showing that the screen fills in the
        // time (and has filled the date) by itself after create.
        a.timeView.setText("");
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertFalse(a.timeView.getText().toString().isEmpty());
        assertFalse(a.dateView.getText().toString().isEmpty());

        // Delete with every field empty keeps focus on the first field instead of moving before
        // it.
        root.findViewById(R.id.button12).performClick();
        assertTrue(a.pinCode1.isFocused());
        type(root, 1, 2);
        assertEquals("1", a.pinCode1.getText().toString());
        assertEquals("2", a.pinCode2.getText().toString());
        // Fields are masked, and after digits 1 and 2 focus has moved on to the third field.
        assertTrue(a.pinCode1.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(a.pinCode3.isFocused());
        // Delete empties the field before the focused one and focuses it: the third field was
        // focused, so the second is cleared and the first keeps 1.
        root.findViewById(R.id.button12).performClick();
        assertTrue(a.pinCode2.isFocused());
        assertEquals("", a.pinCode2.getText().toString());
        assertEquals("1", a.pinCode1.getText().toString());
        // The last vibration lasted 100 ms; vibration is on by default in fresh settings.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());

        // With 1 already in the first field, 3, 4 and 0 fill the rest. The fourth digit starts the
        // confirm screen and finishes the keypad, and 0 arrives as a real digit, distinct from the
        // -1 default of getIntExtra.
        type(root, 3, 4, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("t", -1));
        assertEquals(3, next.getIntExtra("u", -1));
        assertEquals(4, next.getIntExtra("v", -1));
        assertEquals(0, next.getIntExtra("w", -1));
        assertTrue(a.isFinishing());
    }

    /** The same four digits switch the lock on. */
    @Test
    public void matchingPinIsSavedAndSwitchesTheLockOn() {
        ResetPasswordActivity a = confirmScreen();
        a.timeText.setText("");
        // As on the keypad, the clock text is rewritten after three seconds of looper time.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertFalse(a.timeText.getText().toString().isEmpty());

        // Matching all four digits is what switches the lock on: the digits are stored, the
        // ISLOCK, check and UNLOCKED flags are set, LockscreenService is queued before the
        // settings screen opens, and the unlock sound plays.
        type(a.getWindow().getDecorView(), 1, 3, 4, 5);
        assertEquals(1, settings.getNo1());
        assertEquals(3, settings.getNo2());
        assertEquals(4, settings.getNo3());
        assertEquals(5, settings.getNo4());
        assertTrue(settings.getBooleanFlag("ISLOCK"));
        assertTrue(settings.isCheck());
        assertTrue(settings.getBooleanFlag("UNLOCKED"));
        assertEquals(LockscreenService.class.getName(), nextStartedService());
        assertEquals(SettingActivity.class.getName(), nextStartedActivity());
        assertTrue(a.unlockSound.isPlaying());
        assertTrue(a.isFinishing());
    }

    @Test
    public void mismatchedPinIsClearedWithAToast() {
        ResetPasswordActivity a = confirmScreen();
        // Only the fourth digit differs (6 against 5). The whole entry is cleared, focus returns
        // to the first field, nothing is saved or started, and the screen stays open for another
        // try.
        type(a.getWindow().getDecorView(), 1, 3, 4, 6);
        assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());
        for (EditText field : new EditText[]{a.pinField1, a.pinField2, a.pinField3, a.pinField4}) {
            assertEquals("", field.getText().toString());
        }
        assertTrue(a.pinField1.isFocused());
        assertFalse(settings.getBooleanFlag("ISLOCK"));
        assertNull(nextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /** The stored PIN opens the settings; a wrong one is refused. */
    @Test
    public void storedPinUnlocksToSettings() {
        storePin(2, 0, 2, 6);
        StartingActivityAfterSetPassword a =
                Robolectric.buildActivity(StartingActivityAfterSetPassword.class).setup().get();
        View root = a.getWindow().getDecorView();
        // A wrong last digit (7 against 6) is refused with a toast and empties the fields, so the
        // right PIN can be typed straight after from the first field.
        type(root, 2, 0, 2, 7);
        assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.pinOne.getText().toString());
        assertNull(nextStartedActivity());

        type(root, 2, 0, 2, 6);
        assertEquals(SettingActivity.class.getName(), nextStartedActivity());
        assertTrue(settings.getBooleanFlag("UNLOCKED"));
        assertTrue(a.unlockSound.isPlaying());
    }

    /** Each screen's filter keeps one digit 0-9 and drops anything else; the blank key enters nothing. */
    @Test
    public void pinFieldsTakeOnlyOneDigit() {
        // A stored PIN and the lock flag let the view service put up its overlay, whose keypad is
        // tested alongside the three activities.
        storePin(9, 9, 9, 9);
        settings.setLocked(true);
        Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
        View[] keypads = {
                Robolectric.buildActivity(EnterPasswordActivity.class).setup().get().getWindow().getDecorView(),
                confirmScreen().getWindow().getDecorView(),
                Robolectric.buildActivity(StartingActivityAfterSetPassword.class).setup().get().getWindow().getDecorView(),
                overlays().get(0)};
        for (View root : keypads) {
            EditText field = root.findViewById(R.id.pincode_1);
            field.requestFocus();
            // button11 is the blank key: it neither types a digit nor moves focus.
            root.findViewById(R.id.button11).performClick();
            assertTrue(field.isFocused());
            field.setText("7");
            assertEquals("7", field.getText().toString());
            // Letters and signs are dropped entirely, not kept next to a digit.
            field.setText("a");
            assertEquals("", field.getText().toString());
            field.setText("-");
            assertEquals("", field.getText().toString());
            // A non-ASCII decimal digit is stored as the ASCII value 3, so the filter converts
            // Unicode digits instead of dropping them.
            field.setText("\u0663");
            assertEquals("3", field.getText().toString());
            // Appending to a field that is already full is dropped, so each field holds at most
            // one character.
            field.getText().append("4");
            assertEquals("3", field.getText().toString());
        }
    }

    /** A picked image travels as Base64 PNG text and every screen decodes it back. */
    @Test
    public void base64ImageRoundTrip() {
        // A 3 x 2 red image with one blue pixel at (2, 1) makes the round trip sensitive to pixel
        // order and colour; sameAs compares size, config and every pixel.
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        image.setPixel(2, 1, Color.BLUE);
        // Four separate decoders, one per screen or service, must all accept the single encoder's
        // text.
        String text = SettingActivity.encodeBitmap(image);
        Bitmap[] decoded = {ResetPasswordActivity.decodeBitmap(text),
                StartingActivityAfterSetPassword.decodeBitmap(text),
                EnterPasswordActivity.decodeBase64Bitmap(text),
                LockscreenViewService.decodeBase64Bitmap(text)};
        for (Bitmap b : decoded) {
            assertTrue(image.sameAs(b));
        }
    }
}
