/*
 * Shows a lock-screen keypad over a background picture chosen from settings, with the time, the
 * date and a row of four masked single-digit fields. onCreate loads the picture, sizes every view
 * through the shared ScreenScaler and wires the twelve keypad buttons. Focus decides which field a
 * key fills. Each digit press writes its field, keeps the digit in firstDigit to fourthDigit and
 * moves focus right. The press that fills the fourth field starts ResetPasswordActivity with the
 * four digits as extras and finishes this activity, while backspace moves focus left and clears
 * that field.
 */
package com.selnedex.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedex.screenlock.util.SettingsPreferences;
import com.selnedex.screenlock.state.LockState;
import common.util.DefaultImageIds;
import common.util.ScreenScaler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EnterPasswordActivity extends Activity {
    /**
     * Slots for button1 to button12: buttons 1 to 11 share the digit listener and button12 is
     * backspace.
     */
    TextView[] digitButtons = new TextView[12];

    ImageView backgroundView;
    CountDownTimer clockTimer;
    /**
     * Last digit entered at each field position; it stays null until that position is filled, and
     * backspace does not clear it.
     */
    Integer firstDigit;
    Integer secondDigit;
    Integer thirdDigit;
    Integer fourthDigit;
    LinearLayout tableLayout;
    ScreenScaler scaler = ScreenScaler.getInstance();
    FrameLayout adContainer;
    TextView timeView;
    TextView dateView;
    Vibrator vibrator;
    LockState lockState;
    Typeface typeface;
    TextView topMessage;
    LinearLayout pinCodeRow;
    SettingsPreferences settings;
    private int[] imageIds;

    public void vibrateOnKey() {

        // Vibrates for 100 ms per key press only when the setting is on; backspace and button11
        // never call this.
        if(settings.isVibrateEnabled()) {
            vibrator.vibrate(100);
        }
    }

    /*
    Variables for keypad and pincode inputs
 */
    protected EditText pinCode1 = null;
    protected EditText pinCode2 = null;
    protected EditText pinCode3 = null;
    protected EditText pinCode4 = null;
    /**
     * Filled in onCreate with a one-character length limit followed by the digit filter, and
     * shared by all four fields.
     */
    protected InputFilter[] pinFilters = null;

    void restartTimer() {
        // Cancels any running timer first, so the activity holds only one; the new timer starts
        // immediately.
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }

        clockTimer = new EnterPasswordTimer(this, 3000, 1000).start();

    }

    @Override
    public void onBackPressed() {

        // After the default back handling, the whole task is sent to the background.
        super.onBackPressed();
       this.moveTaskToBack(true);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_password);

        settings = SettingsPreferences.getInstance(getApplicationContext());
        backgroundView = findViewById(R.id.appmain);
        lockState = LockState.getInstance();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Screen size goes into the shared scaler before any scaleWidth or scaleHeight call below.
        scaler.screenHeight = metrics.heightPixels;
        scaler.screenWidth = metrics.widthPixels;

        Log.d("tag","abstract pass code keyboard activity");
        imageIds = DefaultImageIds.IMAGE_IDS;
        // Without gallery mode the picture comes from a Base64 string stored in settings; with it,
        // the picture comes from a drawable resource id.
        if(!settings.isGalleryEnabled()) {

            String b64 = settings.getImage();

            Bitmap bitmap = decodeBase64Bitmap(b64);

            backgroundView.setImageBitmap(bitmap);

        }
        else if(settings.isGalleryEnabled()){
            Bitmap immutableBitmap = BitmapFactory.decodeResource(getResources(), settings.getImageRes());
            // Pictures taller than 1200 px are scaled to height 1200 keeping the aspect ratio.
            // Width is multiplied before dividing so integer division loses less, e.g. 1080x1920
            // becomes 675x1200.
            if(immutableBitmap.getHeight() > 1200){
                int newwidth = immutableBitmap.getWidth() * 1200 / immutableBitmap.getHeight();
                immutableBitmap = Bitmap.createScaledBitmap(immutableBitmap, newwidth, 1200, false);
            }
            backgroundView.setImageBitmap(immutableBitmap);
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The length limit comes before the digit filter, which then sees at most one character.
        pinFilters = new InputFilter[2];
        pinFilters[0] = new InputFilter.LengthFilter(1);
        pinFilters[1] = digitFilter;

        pinCode1 = findViewById(R.id.pincode_1);
        setupPinField(pinCode1);
        pinCode2 = findViewById(R.id.pincode_2);
        setupPinField(pinCode2);
        pinCode3 = findViewById(R.id.pincode_3);
        setupPinField(pinCode3);
        pinCode4 = findViewById(R.id.pincode_4);
        setupPinField(pinCode4);
        adContainer = findViewById(R.id.adbar);


        /*
        Set fonts
         */
        typeface = Typeface.createFromAsset(getAssets(), "Days.otf");
        topMessage = findViewById(R.id.top_message);
        pinCodeRow = findViewById(R.id.pin_code_row);
        tableLayout = findViewById(R.id.tableLayout1);
        topMessage.setText(getResources().getString(R.string.enter_pass));



        for(int i = 0; i < digitButtons.length; ++i) {
            // Button ids are looked up by name, so index i maps to "button" + (i + 1), and the
            // layout must define button1 to button12.
            digitButtons[i] = findViewById(getResources().getIdentifier("button" + (i + 1), "id", getPackageName()));

            // Only the last slot, button12, becomes backspace, with a text size of 70 instead of
            // 54.
            if (i != (digitButtons.length - 1)) {
                digitButtons[i].setOnClickListener(digitClickListener);
                digitButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(54));

            } else {
                digitButtons[i].setOnClickListener(new BackspaceClickListener());
                digitButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(70));

            }

            digitButtons[i].setTypeface(typeface);
            // Params are changed in place, and the cast needs each button's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams digitButtonsParams = (LinearLayout.LayoutParams) digitButtons[i].getLayoutParams();
            digitButtonsParams.width = scaler.scaleWidth(190);
            digitButtonsParams.height = scaler.scaleHeight(130);

        }

        Calendar c = Calendar.getInstance();
        // hh is the 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
        SimpleDateFormat dftime = new SimpleDateFormat("hh:mm");


        String formattedhours = dftime.format(c.getTime());


        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        // Day, abbreviated month name in the default locale and four-digit year, joined by
        // hyphens; time and date are taken once, when the activity is created.
        SimpleDateFormat dfdate = new SimpleDateFormat("dd-MMM-yyyy");

        String dateformat = dfdate.format(cal.getTime());


        timeView = findViewById(R.id.time);
        dateView = findViewById(R.id.date);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(80));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(50));
        timeView.setTypeface(typeface);
        dateView.setTypeface(typeface);
        timeView.setText(formattedhours);
        dateView.setText(dateformat);


        /*
        Change top message top margin
         */
        LinearLayout.LayoutParams topMessageParams = (LinearLayout.LayoutParams) topMessage.getLayoutParams();
        topMessageParams.topMargin = scaler.scaleHeight(25);

        /*
        Update PIN row top margin
         */
        LinearLayout.LayoutParams pinCodeRowParams = (LinearLayout.LayoutParams) pinCodeRow.getLayoutParams();
        pinCodeRowParams.topMargin = scaler.scaleHeight(25);

        /*
        Change keypad size and top margin
         */
        LinearLayout.LayoutParams keypadParams = (LinearLayout.LayoutParams) tableLayout.getLayoutParams();
        keypadParams.width = scaler.scaleWidth(570);
        keypadParams.height = scaler.scaleHeight(520);
        keypadParams.topMargin = scaler.scaleHeight(25);

        /*
        Set PIN field sizes and margins
         */
        LinearLayout.LayoutParams pinParams = (LinearLayout.LayoutParams) pinCode1.getLayoutParams();
        pinParams.width = scaler.scaleWidth(130);
        pinParams.height = scaler.scaleHeight(95);
        pinParams.rightMargin = scaler.scaleWidth(8);

        pinParams = (LinearLayout.LayoutParams) pinCode2.getLayoutParams();
        pinParams.width = scaler.scaleWidth(130);
        pinParams.height = scaler.scaleHeight(95);
        pinParams.rightMargin = pinParams.leftMargin = scaler.scaleWidth(8);

        pinParams = (LinearLayout.LayoutParams) pinCode3.getLayoutParams();
        pinParams.width = scaler.scaleWidth(130);
        pinParams.height = scaler.scaleHeight(95);
        pinParams.rightMargin = pinParams.leftMargin = scaler.scaleWidth(8);

        pinParams = (LinearLayout.LayoutParams) pinCode4.getLayoutParams();
        pinParams.width = scaler.scaleWidth(130);
        pinParams.height = scaler.scaleHeight(95);
        pinParams.leftMargin = scaler.scaleWidth(8);

        /*
        Adjust fonts
         */
        topMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(35));
        pinCode1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinCode2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinCode3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinCode4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));

        topMessage.setTypeface(typeface);
        pinCode1.setTypeface(typeface);
        pinCode2.setTypeface(typeface);
        pinCode3.setTypeface(typeface);
        pinCode4.setTypeface(typeface);
        // These replace the clearing touch listener set in setupPinField, since a view keeps only
        // one touch listener.
        pinCode1.setOnTouchListener(new EnterPasswordTouchListener1(this));
        pinCode2.setOnTouchListener(new EnterPasswordTouchListener2(this));
        pinCode3.setOnTouchListener(new EnterPasswordTouchListener3(this));
        pinCode4.setOnTouchListener(new EnterPasswordTouchListener4(this));
        scaler.setupAdBar(getApplicationContext(), adContainer);
        restartTimer();

    }



    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();

    }



    protected void setupPinField(EditText pin) {

        // The input type is plain text, but the filters let through only one decimal digit, and
        // the password transformation draws it masked.
        pin.setInputType(InputType.TYPE_CLASS_TEXT);
        pin.setFilters(pinFilters);
        pin.setOnTouchListener(clearTouchListener);
        pin.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    /*
     * Listeners for the keypad and PIN fields, and the single digit filter
     */
    private OnClickListener digitClickListener = new DigitClickListener();
    /**
     * These field initializers run when the activity is constructed, so they are set before
     * onCreate puts digitFilter into pinFilters.
     */
    private InputFilter digitFilter = new DigitFilter();
    private OnTouchListener clearTouchListener = new ClearOnTouchListener();

    /**
     * Malformed Base64 makes Base64.decode throw IllegalArgumentException, and bytes that are not
     * an image give a null bitmap.
     */
    public static Bitmap decodeBase64Bitmap(String base64Text){
        byte[] decodedByte = Base64.decode(base64Text, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }


    class DigitFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Returning "" drops the inserted text and null accepts it unchanged, so
            // multi-character inserts are refused and deletions, which have an empty source, pass.
            if(source.length() > 1) {
                return "";
            } if(source.length() == 0) {
                return null;
            }

            try {
                // Any single character outside 0 to 9, such as a letter or a sign, either fails
                // parsing or fails the range check and is dropped.
                int value = Integer.parseInt(source.toString());

                if(value >= 0 && value <= 9) {
                    return String.valueOf(value);
                }

            } catch(NumberFormatException e) {}

            return "";
        }
    }

    /*
     * Listens for clicks on digit buttons, fills the PIN fields in turn and submits the PIN
     */

    class DigitClickListener implements OnClickListener {

        public void onClick(View view) {
            int value = -1;

            // button10 is the zero key, button1 to button9 give their own digit, and only these
            // ten keys vibrate.
            switch(view.getId()) {
                case R.id.button10:vibrateOnKey(); value = 0; break;
                case R.id.button1: vibrateOnKey(); value = 1; break;
                case R.id.button2: vibrateOnKey(); value = 2; break;
                case R.id.button3: vibrateOnKey(); value = 3; break;
                case R.id.button4: vibrateOnKey(); value = 4; break;
                case R.id.button5: vibrateOnKey(); value = 5; break;
                case R.id.button6: vibrateOnKey(); value = 6; break;
                case R.id.button7: vibrateOnKey(); value = 7; break;
                case R.id.button8: vibrateOnKey(); value = 8; break;
                case R.id.button9: vibrateOnKey(); value = 9; break;
                // button11 has no digit and enters nothing.
                default: return;
            }

            String key = String.valueOf(value);

            // The focused field takes the digit, then the next field is focused and emptied so it
            // is ready for the following press.
            if(pinCode1.isFocused()) {
                pinCode1.setText(key);
                firstDigit = Integer.valueOf(key);
                pinCode2.requestFocus();
                pinCode2.setText("");

            } else if(pinCode2.isFocused()) {
                pinCode2.setText(key);
                secondDigit = Integer.valueOf(key);
                pinCode3.requestFocus();
                pinCode3.setText("");
            } else if(pinCode3.isFocused()) {
                pinCode3.setText(key);
                thirdDigit = Integer.valueOf(key);
                pinCode4.requestFocus();
                pinCode4.setText("");
            } else if(pinCode4.isFocused()) {
                // The fourth digit completes the entry: the stored digits go to
                // ResetPasswordActivity as extras t, u, v and w, the fields are cleared and this
                // activity finishes.
                pinCode4.setText(key);
                fourthDigit  = Integer.valueOf(key);
                pinCode1.requestFocus();

                Intent i = new Intent(EnterPasswordActivity.this.getApplicationContext(), ResetPasswordActivity.class);
                i.putExtra("t", firstDigit);
                i.putExtra("u", secondDigit);
                i.putExtra("v", thirdDigit);
                i.putExtra("w", fourthDigit);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                pinCode1.setText("");
                pinCode2.setText("");
                pinCode3.setText("");
                pinCode4.setText("");
                finish();
            }

            if(pinCode4.getText().toString().length() > 0 && pinCode3.getText().toString().length() > 0 && pinCode2.getText().toString().length() > 0 && pinCode1.getText().toString().length() > 0) {
                onPinEntered();
            }
        }
    }

    /*
     * Clears the touched field
     */

    class ClearOnTouchListener implements OnTouchListener {

        /**
         * Empties any EditText it touches and returns false, so the view's own touch handling
         * still runs.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(view instanceof EditText) {
                ((EditText) view).setText("");
            }
            return false;
        }

    }

    /*
     * Listens for clicks on the backspace key and moves the focus to the previous field
     */

    class BackspaceClickListener implements OnClickListener {

        // focus the previous field and clear it
        public void onClick(View v) {
            // Acts on the focused field only, so with no field focused the press does nothing.
            if(pinCode1.isFocused()) {
                // do nothing

            } else if(pinCode2.isFocused()) {
                pinCode1.requestFocus();
                pinCode1.setText("");

            } else if(pinCode3.isFocused()) {
                pinCode2.requestFocus();
                pinCode2.setText("");

            } else if(pinCode4.isFocused()) {
                pinCode3.requestFocus();
                pinCode3.setText("");

            }
        }
    }

    /**
     * Called from the digit listener when all four fields hold text; the body is empty here and it
     * is protected, so a subclass can override it.
     */
    protected void onPinEntered() {
    }


}
