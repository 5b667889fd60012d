/*
 * Exercises SettingActivity and the theme picker under Robolectric. The lock switch starts or
 * stops the lock services, and the sound and vibrate switches are saved and obeyed by the unlock
 * screen. A gallery pick is scaled down, stored as Base64 and shown; a bundled theme is chosen
 * through a dialog; and the change-PIN, share and rate buttons launch the expected screens. Each
 * test starts from fresh preferences, so defaults such as both switches on come from the app
 * itself.
 */
package com.selnedex.screenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.selnedex.screenlock.service.LockscreenService;
import com.selnedex.screenlock.service.LockscreenViewService;

import common.util.DefaultImageIds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    /**
     * setup() runs create, start and resume, so listeners attached in any of them are live before
     * the clicks.
     */
    private SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void lockSwitchSavesAndStartsOrStopsTheServices() {
        // ISLOCK is saved before the screen opens, which shows that the switch takes its starting
        // state from settings.
        settings.setLocked(true);
        SettingActivity a = openSettings();
        CheckBox lock = a.findViewById(R.id.onoff);
        assertTrue(lock.isChecked());

        // Turning the lock off stops both services, the view service first, and stop intents are
        // queued in call order.
        lock.performClick();
        assertFalse(settings.getBooleanFlag("ISLOCK"));
        assertEquals(LockscreenViewService.class.getName(), nextStoppedService());
        assertEquals(LockscreenService.class.getName(), nextStoppedService());

        // Turning it back on queues LockscreenService as the next started service.
        lock.performClick();
        assertTrue(settings.getBooleanFlag("ISLOCK"));
        assertEquals(LockscreenService.class.getName(), nextStartedService());
    }

    /** The switches are saved and shown again; the keypads follow them. */
    @Test
    public void soundAndVibrateSwitchesAreSavedAndFollowed() {
        SettingActivity a = openSettings();
        CheckBox sound = a.findViewById(R.id.sound);
        CheckBox vibrate = a.findViewById(R.id.vibrate);
        // Both switches start on when the preferences are fresh.
        assertTrue(sound.isChecked());
        assertTrue(vibrate.isChecked());
        sound.performClick();
        vibrate.performClick();
        assertFalse(settings.isSoundEnabled());
        assertFalse(settings.isVibrateEnabled());
        // A second SettingActivity shows the saved state, so the checkboxes are set from settings
        // when the screen is created.
        SettingActivity again = openSettings();
        assertFalse(((CheckBox) again.findViewById(R.id.sound)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.vibrate)).isChecked());

        storePin(1, 1, 1, 1);
        StartingActivityAfterSetPassword lock =
                Robolectric.buildActivity(StartingActivityAfterSetPassword.class).setup().get();
        // With sound and vibrate off, unlocking still opens the settings, but no sound plays and
        // the recorded vibration is 0 ms.
        type(lock.getWindow().getDecorView(), 1, 1, 1, 1);
        assertEquals(SettingActivity.class.getName(), nextStartedActivity());
        assertFalse(lock.unlockSound.isPlaying());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /** A picked image is capped at 1200 px high, stored and shown by the lock screens. */
    @Test
    public void galleryImageIsCappedStoredAndShown() {
        SettingActivity a = openSettings();
        // The gallery button asks for any image with request code 200, the code the result must
        // carry to be handled.
        a.findViewById(R.id.gallery1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(200, pick.requestCode);

        // Disallowing invalid image data makes the shadow decoder fail on the two junk bytes, as a
        // real unreadable file would.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri unreadable = Uri.parse("content://media/external/images/0");
        shadowOf(app.getContentResolver()).registerInputStream(unreadable, new ByteArrayInputStream(new byte[]{1, 2}));
        // A failed decode leaves the stored image empty and the settings screen open.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(unreadable));
        assertEquals("", settings.getImage());
        assertFalse(a.isFinishing());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 1600 x 2400 PNG is over the 1200 px cap and is scaled with its 2:3 shape kept: 1600
        // * 1200 / 2400 = 800 px wide.
        Bitmap.createBitmap(1600, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Bitmap stored = ResetPasswordActivity.decodeBitmap(settings.getImage());
        assertEquals(800, stored.getWidth());
        assertEquals(1200, stored.getHeight());
        // Storing a gallery image clears the gallery flag, starts LockscreenService and reopens
        // the settings while this screen finishes.
        assertFalse(settings.isGalleryEnabled());
        assertEquals(LockscreenService.class.getName(), nextStartedService());
        assertEquals(SettingActivity.class.getName(), nextStartedActivity());
        assertTrue(a.isFinishing());

        StartingActivityAfterSetPassword lock =
                Robolectric.buildActivity(StartingActivityAfterSetPassword.class).setup().get();
        // The unlock screen's appmain background must show the stored 1200 px image, so the Base64
        // text is read back when that screen is created.
        ImageView background = lock.findViewById(R.id.appmain);
        assertEquals(1200, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());
    }

    /** The theme grid, the dialog's wheel/PIN choice and Apply, after a gallery image. */
    @Test
    public void themeIsPickedAndApplied() {
        // The test starts from the wheel lock type and a stored gallery image with the gallery
        // flag off, so it can check that picking a theme changes both.
        settings.setLockType("wheel");
        settings.setImage(SettingActivity.encodeBitmap(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)));
        settings.setGalleryEnabled(false);
        SettingActivity a = openSettings();
        a.findViewById(R.id.theme1).performClick();
        assertTrue(settings.isGalleryEnabled());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PicItem.class.getName(), open.getComponent().getClassName());

        PicItem picker = Robolectric.buildActivity(PicItem.class, open).setup().get();
        // Opening the picker creates the FrameImages/Cache directory on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FrameImages/Cache").isDirectory());
        GridView grid = picker.findViewById(R.id.gridview);
        // The grid has one cell per bundled background, and clicking position 2 opens the apply
        // dialog.
        assertEquals(DefaultImageIds.IMAGE_IDS.length, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog opens with txt1 shown and txt2 hidden; tapping image2 hides txt1 and makes
        // Apply store the pin lock type.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.txt2).getVisibility());

        dialog.findViewById(R.id.image2).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.txt1).getVisibility());
        // Apply stores IMAGE_IDS[2] as the image resource, starts the lock service, closes the
        // dialog and the picker, and returns to the settings screen with the whole id array in the
        // IMAGE extra.
        dialog.findViewById(R.id.btnApply).performClick();
        assertEquals(DefaultImageIds.IMAGE_IDS[2], settings.getImageRes());
        assertEquals("pin", settings.getLockType());
        assertEquals(LockscreenService.class.getName(), nextStartedService());
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
        assertArrayEquals(DefaultImageIds.IMAGE_IDS, back.getIntArrayExtra("IMAGE"));
        assertFalse(dialog.isShowing());
        assertTrue(picker.isFinishing());
        StartingActivityAfterSetPassword lock =
                Robolectric.buildActivity(StartingActivityAfterSetPassword.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.appmain)).getDrawable()).getBitmap();
        Bitmap theme = BitmapFactory.decodeResource(app.getResources(), DefaultImageIds.IMAGE_IDS[2]);
        // Comparing a pixel with the decoded resource shows that the unlock screen now draws the
        // chosen theme resource.
        assertEquals(theme.getPixel(0, 0), shown.getPixel(0, 0));

        PicItem second = Robolectric.buildActivity(PicItem.class).setup().get();
        // Back on a picker opened without extras still returns to the settings screen.
        second.onBackPressed();
        assertEquals(SettingActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void changePasswordOpensTheNewPinScreen() {
        SettingActivity a = openSettings();
        // Change password opens the new-PIN keypad and finishes the settings screen.
        a.findViewById(R.id.password1).performClick();
        assertEquals(EnterPasswordActivity.class.getName(), nextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSendsTheMessageWithTheStoreLink() {
        SettingActivity a = openSettings();
        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped send intent is read back from the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Now You can secure your mobile"));
        // The message ends with a newline and the web store link for this package, built on the
        // prefix that ScreenScaler.webUrlPrefix returns.
        assertTrue(text.endsWith("\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    /** The store app's link, or the web link when no app takes it. */
    @Test
    public void rateOpensTheStoreOrFallsBackToTheWeb() {
        SettingActivity a = openSettings();
        // While activities are not checked, the market link is started directly.
        a.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(app).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // checkActivities(true) makes a start fail when nothing resolves it. Only a browser is
        // registered, and only for the web link, so the market link fails and the rate button
        // falls back to the web link.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.rate).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(web, opened.getData());
    }
}
