/*
 * Settings screen for the lock: three check boxes mirror the sound, vibrate and "ISLOCK" values in
 * SettingsPreferences, and text links open an image picker, a theme picker and password entry.
 * onCreate stores the display size on the shared ScreenScaler, finds and styles the views,
 * attaches listeners and then calls applyLayoutSizes, so every view must be found before that
 * call. A picked image comes back through onActivityResult, is capped in height, turned into
 * Base64 text by encodeBitmap and saved in the settings, where StartingActivityAfterSetPassword
 * later decodes it. ScreenScaler.currentActivity is pointed at this activity in onCreate, onStart
 * and onResume.
 */
package com.selnedex.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedex.screenlock.util.SettingsPreferences;
import com.selnedex.screenlock.helper.LockServiceManager;
import com.selnedex.screenlock.state.LockState;

import common.util.DefaultImageIds;
import common.util.ScreenScaler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingActivity extends Activity {
    CheckBox lockToggle, soundToggle, vibrateToggle;
    TextView galleryText, themeText, passwordText, titleText;
    Uri imageUri;
    public int[] imageIds;
    /**
     * Static, so the last picked image outlives this activity instance; each successful pick
     * replaces it.
     */
    public static Bitmap selectedBitmap;
    /**
     * Filled in onCreate from the ids text1 to text6; the array length sets how many ids are
     * looked up.
     */
    TextView[] labelViews = new TextView[6];
    ImageView rateButton, shareButton;
    SettingsPreferences settings;
    LockState lockState;
    FrameLayout adBar;
    String shareMessage = "Now You can secure your mobile using this Screen lock. Its awesome. You can download from here:";
    /**
     * Cleared in onActivityResult for the pick request and again in onResume.
     */
    boolean pickingImage = false;
    ScreenScaler scaler = ScreenScaler.getInstance();

    /**
     * onActivityResult handles only results carrying pickRequestCode.
     */
    int pickRequestCode = 200, initialCount = 1;
    Typeface typeface;

    /**
     * Resizes views in place through their existing layout params. Each cast assumes the view's
     * parent is the LinearLayout or FrameLayout named, and a different parent throws
     * ClassCastException. Vertical sizes go through scaleHeight and horizontal sizes and margins
     * through scaleWidth. This runs from onCreate after every field used here has been found.
     */
    void applyLayoutSizes() {
        LinearLayout.LayoutParams ll;
        FrameLayout.LayoutParams fl;

        ll = (LinearLayout.LayoutParams) findViewById(R.id.top_bar).getLayoutParams();
        ll.height = scaler.scaleHeight(100);

        fl = (FrameLayout.LayoutParams) shareButton.getLayoutParams();
        fl.height = fl.width = scaler.scaleHeight(80);
        fl.rightMargin = scaler.scaleWidth(12);

        fl = (FrameLayout.LayoutParams) rateButton.getLayoutParams();
        fl.height = fl.width = scaler.scaleHeight(65);
        fl.leftMargin = scaler.scaleWidth(12);

        // The six setting rows share one scaled height of 120.
        ll = (LinearLayout.LayoutParams) findViewById(R.id.onn).getLayoutParams();
        ll.height = scaler.scaleHeight(120);

        ll = (LinearLayout.LayoutParams) findViewById(R.id.first).getLayoutParams();
        ll.height = scaler.scaleHeight(120);

        ll = (LinearLayout.LayoutParams) findViewById(R.id.second).getLayoutParams();
        ll.height = scaler.scaleHeight(120);

        ll = (LinearLayout.LayoutParams) findViewById(R.id.third).getLayoutParams();
        ll.height = scaler.scaleHeight(120);

        ll = (LinearLayout.LayoutParams) findViewById(R.id.four).getLayoutParams();
        ll.height = scaler.scaleHeight(120);

        ll = (LinearLayout.LayoutParams) findViewById(R.id.fifth).getLayoutParams();
        ll.height = scaler.scaleHeight(120);

        fl = (FrameLayout.LayoutParams) lockToggle.getLayoutParams();
        fl.height = fl.width = scaler.scaleHeight(60);
        fl.rightMargin = scaler.scaleWidth(45);

        fl = (FrameLayout.LayoutParams) soundToggle.getLayoutParams();
        fl.height = fl.width = scaler.scaleHeight(60);
        fl.rightMargin = scaler.scaleWidth(45);

        fl = (FrameLayout.LayoutParams) vibrateToggle.getLayoutParams();
        fl.height = fl.width = scaler.scaleHeight(60);
        fl.rightMargin = scaler.scaleWidth(45);

        fl = (FrameLayout.LayoutParams) galleryText.getLayoutParams();
        fl.width = scaler.scaleWidth(115);
        fl.height = scaler.scaleHeight(88);
        fl.rightMargin = scaler.scaleWidth(20);

        fl = (FrameLayout.LayoutParams) passwordText.getLayoutParams();
        fl.width = scaler.scaleWidth(115);
        fl.height = scaler.scaleHeight(88);
        fl.rightMargin = scaler.scaleWidth(20);

        fl = (FrameLayout.LayoutParams) themeText.getLayoutParams();
        fl.width = scaler.scaleWidth(115);
        fl.height = scaler.scaleHeight(88);
        fl.rightMargin = scaler.scaleWidth(20);

        galleryText.setTypeface(typeface);
        passwordText.setTypeface(typeface);
        themeText.setTypeface(typeface);
        titleText.setTypeface(typeface);

        // The scaled value is applied with COMPLEX_UNIT_PX, so it is taken as raw pixels, not sp.
        galleryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(20));
        passwordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(20));
        themeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(20));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(50));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Reset for any result of the pick request, including a cancel, before the success check
        // below.
        if(requestCode==pickRequestCode)
            pickingImage = false;

        // Only a successful pick that returns data is processed; any other result changes nothing
        // more.
        if (resultCode == RESULT_OK && requestCode == pickRequestCode && data!=null) {
            try {
                imageUri = data.getData();
                InputStream stream = getContentResolver().openInputStream(imageUri);
                // Example for the cap below: a 3000x4000 picture becomes 900x1200, since
                // 3000*1200/4000 is 900, while a 1080x1200 picture is kept as it is.
                selectedBitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                // A file the decoder cannot read leaves the settings as they were.
                if(selectedBitmap == null)
                    return;
                // Limit the picked image to 1200 px in height, keeping its aspect ratio
                if(selectedBitmap.getHeight()>1200)
                    selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
                            (selectedBitmap.getWidth()*1200)/selectedBitmap.getHeight()
                            ,1200, false);
                // The Base64 text is saved, and setGalleryEnabled(false) makes
                // StartingActivityAfterSetPassword take its background from this stored image
                // instead of from a resource.
                settings.setImage(encodeBitmap(selectedBitmap));
                settings.setGalleryEnabled(false);
                System.gc();
                // Services are started only after the new image has been saved.
                LockServiceManager.getInstance(this).startServices();

                // Finishing and relaunching with FLAG_ACTIVITY_CLEAR_TOP rebuilds the settings
                // screen from the saved state.
                finish();
                Intent i = new Intent(this, SettingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Shared static that points at the visible activity; it is set again in onStart and
        // onResume, so it follows this screen back into view.
        ScreenScaler.currentActivity = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen size is stored on the shared scaler before any scaleWidth or scaleHeight call
        // in this method.
        scaler.screenHeight = displayMetrics.heightPixels;
        scaler.screenWidth = displayMetrics.widthPixels;

        // Adds a line to the share text holding the scaler's web URL prefix followed by this
        // package name.
        shareMessage += "\n"+scaler.webUrlPrefix()+getPackageName();
        adBar = findViewById(R.id.adbar);
        titleText = findViewById(R.id.title);

        lockToggle = findViewById(R.id.onoff);
        vibrateToggle = findViewById(R.id.vibrate);
        soundToggle = findViewById(R.id.sound);
        galleryText = findViewById(R.id.gallery1);
        themeText = findViewById(R.id.theme1);
        passwordText = findViewById(R.id.password1);

        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(new ShareAppClickListener(this));

        rateButton = findViewById(R.id.rate);
        rateButton.setOnClickListener(new RateAppClickListener(this));

        settings = SettingsPreferences.getInstance(getApplicationContext());

        lockState = LockState.getInstance();

        Bundle b = getIntent().getExtras();

        // Without extras the default ids are used; an extras bundle that lacks "IMAGE" makes
        // getIntArray return null.
        if (b == null) {
            imageIds = DefaultImageIds.IMAGE_IDS;
        } else {
            imageIds = b.getIntArray("IMAGE");
        }


        typeface = Typeface.createFromAsset(getAssets(), "Days.otf");

        // Ids are resolved by name at run time, from text1 for index 0 up to text6 for index 5;
        // getIdentifier returns 0 for a name it cannot find.
        for (int iX = 0; iX < labelViews.length; iX++) {
            labelViews[iX] = findViewById(getResources().getIdentifier(
                    "text" + (iX+1), "id", getPackageName()));

            labelViews[iX].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(32));
            labelViews[iX].setTypeface(typeface);
            ((FrameLayout.LayoutParams) labelViews[iX].getLayoutParams()).leftMargin = scaler.scaleWidth(15);
        }

        galleryText.setOnClickListener(new PickImageClickListener(this));

        themeText.setOnClickListener(new OpenPicItemClickListener(this));
        passwordText.setOnClickListener(new OpenEnterPasswordClickListener(this));

        // Each saved state is set before its listener is attached, so loading it does not fire
        // that listener.
        soundToggle.setChecked(settings.isSoundEnabled());
        soundToggle.setOnCheckedChangeListener(new SoundToggleListener(this));
        vibrateToggle.setChecked(settings.isVibrateEnabled());
        vibrateToggle.setOnCheckedChangeListener(new VibrateToggleListener(this));

        lockToggle.setChecked(settings.getBooleanFlag("ISLOCK"));
        lockToggle.setOnCheckedChangeListener(new LockServiceToggleListener(this));
        // Runs last, once all views and the typeface exist.
        applyLayoutSizes();
        scaler.setupAdBar(this, adBar);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();

    }

    @Override
    public void onResume() {
        // Once the screen resumes, any earlier pick is treated as over.
        System.gc();
        pickingImage = false;
        ScreenScaler.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onStart() {
        ScreenScaler.currentActivity = this;
        super.onStart();
    }

    /**
     * PNG is lossless and ignores the quality value 100. Base64.DEFAULT inserts line breaks;
     * decodeBitmap in StartingActivityAfterSetPassword decodes with the same flag.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String e = Base64.encodeToString(byteArray, Base64.DEFAULT);
        Log.d("Image Log:", e);
        return e;
    }

}
