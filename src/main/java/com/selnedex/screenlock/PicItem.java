/*
 * Shows a grid of the built-in lock-screen images and lets the user pick one and choose between
 * the wheel and PIN unlock styles. Tapping a grid cell opens a dialog with two previews of that
 * image. Clicking the first preview selects the wheel label and clicking the second selects the
 * PIN label. Apply stores the image, the grid position and the chosen style, starts the lock
 * services and returns to SettingActivity. The dialog's views are kept in activity fields that
 * each new dialog rebinds, and the click listeners read them from there.
 */
package com.selnedex.screenlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedex.screenlock.adapter.PicGridAdapter;
import com.selnedex.screenlock.helper.LockServiceManager;
import com.selnedex.screenlock.util.DirectoryManager;
import com.selnedex.screenlock.util.SettingsPreferences;
import com.selnedex.screenlock.state.LockState;
import common.util.DefaultImageIds;
import common.util.ScreenScaler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicItem extends Activity {
    /**
     * Drawable ids shared by the grid adapter and the dialog, so a grid position is also an index
     * into this array when previewing and applying.
     */
    public int[] imageIds;
    File cacheDir;
    DirectoryManager directoryManager;
    GridView gridView;
    List<String> pictures;
    LockState lockState;
    Resources resources;
    private Dialog dialog;
    private ImageView image1;
    private ImageView image2;
    TextView titleText;
    private TextView applyButton;
    private TextView wheelText;
    private TextView pinText;
    FrameLayout adBar;
    SettingsPreferences preferences;
    ScreenScaler scaler = ScreenScaler.getInstance();
    String[] resourceNames = null;

    @Override
    public void onBackPressed() {
        // Both calls only ask the runtime to collect garbage; nothing here waits on the result.
        System.gc();
        Runtime.getRuntime().gc();
        // super.onBackPressed() finishes this activity, and SettingActivity is then started with
        // CLEAR_TOP so an existing instance is reused and anything stacked above it is removed.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), SettingActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Back leaves the unlocked flag false, whereas the apply path in ResetPasswordActivity
        // sets it true.
        scaler.setUnlocked(getApplicationContext(), false);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view_activity);
        preferences = SettingsPreferences.getInstance(this.getApplicationContext());
        directoryManager = DirectoryManager.getInstance();
        // ensureDirectory is chained: the first call yields the frame-images folder under external
        // storage, and the second nests the cache folder inside it, so cacheDir ends up pointing
        // at the inner folder.
        cacheDir = directoryManager.ensureDirectory(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), DirectoryManager.FolderType.FrameImages);
        cacheDir = directoryManager.ensureDirectory(cacheDir.getAbsolutePath(),
                DirectoryManager.FolderType.Cache);
        imageIds = DefaultImageIds.IMAGE_IDS;
        lockState = LockState.getInstance();
        resources = getResources();
        gridView = findViewById(R.id.gridview);
        pictures = new ArrayList<>();

        // The adapter gets the same array as the dialog, which keeps adapter positions and
        // imageIds indexes in step.
        gridView.setAdapter(new PicGridAdapter(getApplicationContext(),
                imageIds));
        gridView.setOnItemClickListener(new ThemeItemClickListener());

        adBar = findViewById(R.id.adbar);
        scaler.setupAdBar(this, adBar);
    }

    class ThemeItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // The clicked position is passed straight through as the image index.
            showThemeDialog(position);
        }
    }

    /**
     * Builds and shows the preview dialog for imageIds[index]. Each call replaces the dialog and
     * view fields, so the listeners set at the end always act on the dialog shown most recently.
     */
    public void showThemeDialog(final int index) {

        // custom dialog
        dialog = new Dialog(PicItem.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.theme_two_image);
        dialog.getWindow().setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets only the layout's own backgrounds show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        image1 = dialog.findViewById(R.id.image1);
        image2 = dialog.findViewById(R.id.image2);
        titleText = dialog.findViewById(R.id.title);

        applyButton = dialog
                .findViewById(R.id.btnApply);
        wheelText = dialog.findViewById(R.id.txt1);
        pinText = dialog.findViewById(R.id.txt2);

        // Both frames show the same image; only the label under them tells the two unlock styles
        // apart.
        dialog.findViewById(R.id.frame).setBackgroundResource(
                imageIds[index]);
        dialog.findViewById(R.id.frame2).setBackgroundResource(
                imageIds[index]);
        // The initial label follows the saved lock type: "wheel" in any letter case shows the
        // wheel label, and any other value shows the PIN label.
        if (preferences.getLockType().equalsIgnoreCase("wheel")) {
            wheelText.setVisibility(View.VISIBLE);
            pinText.setVisibility(View.GONE);
        } else {
            wheelText.setVisibility(View.GONE);
            pinText.setVisibility(View.VISIBLE);
        }

        final Typeface typeface = Typeface.createFromAsset(getAssets(),
                "Days.otf");
        titleText.setTypeface(typeface);

        applyButton.setTypeface(typeface);


        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(40));
        applyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(28));


        // The two preview frames get the same scaled 320 by 480 size, and only the first has a
        // right margin, which keeps a gap between them.
        android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) dialog
                .findViewById(R.id.frame).getLayoutParams();
        param.width = scaler.scaleWidth(320);

        param.height = scaler.scaleHeight(480);
        // The horizontal margin is scaled with scaleHeight, not scaleWidth.
        param.rightMargin = scaler.scaleHeight(15);


        android.widget.LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.frame2).getLayoutParams();
        param3.width = scaler.scaleWidth(320);

        param3.height = scaler.scaleHeight(480);


        android.widget.LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.linear).getLayoutParams();
        // The chained assignment gives the row equal top and bottom margins.
        param2.topMargin = param2.bottomMargin = scaler.scaleHeight(15);


        android.widget.LinearLayout.LayoutParams param4 = (android.widget.LinearLayout.LayoutParams) applyButton
                .getLayoutParams();
        param4.width = scaler.scaleWidth(150);

        param4.height = scaler.scaleHeight(80);


        // The previews switch the label, and the label's visibility is the only record of the
        // chosen style that ApplyClickListener reads.
        image1.setOnClickListener(new ShowWheelClickListener());
        image2.setOnClickListener(new ShowPinClickListener());
        applyButton.setOnClickListener(new ApplyClickListener(index));
        dialog.show();


    }

    /**
     * Marks the wheel style as chosen by showing its label and hiding the PIN label.
     */
    class ShowWheelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            wheelText.setVisibility(View.VISIBLE);
            pinText.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the PIN style as chosen, the mirror of ShowWheelClickListener.
     */
    class ShowPinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            wheelText.setVisibility(View.GONE);
            pinText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the choice for the image at the captured grid position and leaves for SettingActivity.
     */
    class ApplyClickListener implements View.OnClickListener {
        int index = 0;

        ApplyClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The services are started before the new settings are written.
            LockServiceManager.getInstance(getApplicationContext()).startServices();
            Intent intent = new Intent(PicItem.this.getApplicationContext(),
                    SettingActivity.class);
            // The grid position itself is stored as the level.
            lockState.setLevel(index);
            // The whole id array is put in the extra, not just the chosen id.
            intent.putExtra("IMAGE", imageIds);
            preferences.setImageRes(imageIds[index]);
            // The lock type is taken from the wheel label's visibility: a visible wheel label
            // saves "wheel", and anything else saves "pin".
            if (wheelText.getVisibility() == View.VISIBLE) {
                preferences.setLockType("wheel");
            } else {
                preferences.setLockType("pin");
            }
            Log.d("tag", "Preference lock type inside in click  ::" + preferences.getLockType());
            Log.d("tag", "text1 visibility inside in click  ::" + wheelText.getVisibility());
            Log.d("tag", "text2 visibility inside in click  ::" + pinText.getVisibility());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The dialog is dismissed before finish() so it is closed along with the activity that
            // owns it.
            dialog.dismiss();

            finish();

        }
    }

}
