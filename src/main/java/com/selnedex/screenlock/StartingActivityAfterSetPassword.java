/*
 * Lock keypad screen that asks for a four-digit code before opening SettingActivity. onCreate
 * picks the background from the settings (either the Base64 image saved by SettingActivity or a
 * resource id), shows the current time and date, sizes the views through ScreenScaler and wires a
 * twelve-key pad. Digit keys go through buttonClickListener, which fills four masked one-character
 * fields in focus order and, at the fourth, compares the digits with those held in
 * SettingsPreferences. The last key steps back through FocusPreviousListener. The activity
 * finishes itself when it is paused or when back is pressed.
 */
package com.selnedex.screenlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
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
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedex.screenlock.util.SettingsPreferences;
import com.selnedex.screenlock.state.LockState;

import common.util.DefaultImageIds;
import common.util.ScreenScaler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartingActivityAfterSetPassword extends Activity {
    Vibrator vibrator;

    /**
     * Taken from the "IMAGE" extra, or from the defaults when there are no extras.
     */
    private int[] imageIds;
    TextView topMessage, timeText, dateText;
    LinearLayout keypadLayout, pinRow;
    /**
     * Each field holds one masked digit; focus moves along the fields as digits are entered.
     */
    protected EditText pinOne = null;
    protected EditText pinTwo = null;
    protected EditText pinThree = null;
    protected EditText pinFour = null;
    /**
     * One array is shared by all four fields; onCreate builds it before configurePinField runs.
     */
    protected InputFilter[] pinFilters = null;
    Typeface typeface;
    TextView[] buttonViews = new TextView[12];
    SettingsPreferences settings;
    MediaPlayer unlockSound;
    LockState lockState;
    /**
     * At most one timer runs at a time, because restartTimer cancels the previous one first.
     */
    CountDownTimer clockTimer;
    ScreenScaler scaler = ScreenScaler.getInstance();
    FrameLayout adBar;
    /**
     * Boxed digits recorded as each field is filled. They stay null until their field gets a
     * digit, and stepping back does not clear them; only a later entry overwrites them.
     */
    Integer firstDigit, secondDigit, thirdDigit, fourthDigit;
    ImageView backgroundView;
    /**
     * Reverses SettingActivity.encodeBitmap: the text is Base64-decoded with the same DEFAULT
     * flag, then the bytes are decoded as an image. BitmapFactory returns null for bytes it cannot
     * read.
     */
    public static Bitmap decodeBitmap(String encodedImage) {
        byte[] decode = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * Cancels and drops any running timer before starting a new one of 3000 ms with 1000 ms ticks,
     * so repeated calls never leave two timers running.
     */
    void restartTimer()
    {
        if(clockTimer!=null)
        {
            clockTimer.cancel();
            clockTimer = null;
        }
        clockTimer = new StartingActivityTimer(this, 3000L, 1000L).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_password);
        settings = SettingsPreferences.getInstance(getApplicationContext());

        backgroundView = findViewById(R.id.appmain);
        lockState = LockState.getInstance();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scaler.screenHeight = displayMetrics.heightPixels;
        scaler.screenWidth = displayMetrics.widthPixels;

        Bundle b = getIntent().getExtras();

        if (b == null) {
            imageIds = DefaultImageIds.IMAGE_IDS;
        } else {
            imageIds = b.getIntArray("IMAGE");
        }


        Log.d("tag", "First pass code keyboard activity");

        // The two branches cover both values of isGalleryEnabled: false uses the image saved by
        // SettingActivity, and true uses a bundled resource from getImageRes.
        if (!settings.isGalleryEnabled()) {
            Bitmap bitmap = decodeBitmap(settings.getImage());
            backgroundView.setImageBitmap(bitmap);
        } else if (settings.isGalleryEnabled()) {
            // Example for the cap below: a 1080x1920 resource becomes 675x1200, since
            // 1080*1200/1920 is 675.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), settings.getImageRes());

            // Limit the background to 1200 px in height, keeping its aspect ratio
            if( bitmap.getHeight()>1200 )
                bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth()*1200)/bitmap.getHeight(),
                        1200, false);

            backgroundView.setImageBitmap(bitmap);
        }

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Each field gets two filters: the first allows at most one character, and digitFilter
        // then rejects anything but a single digit.
        pinFilters = new InputFilter[2];
        pinFilters[0] = new InputFilter.LengthFilter(1);
        pinFilters[1] = digitFilter;
        pinOne = this.findViewById(R.id.pincode_1);
        // Each call reads pinFilters, so the array must be filled first.
        configurePinField(this.pinOne);
        pinTwo = this.findViewById(R.id.pincode_2);
        configurePinField(this.pinTwo);
        pinThree = this.findViewById(R.id.pincode_3);
        configurePinField(this.pinThree);
        unlockSound = MediaPlayer.create(this, R.raw.unlock);
        pinFour = this.findViewById(R.id.pincode_4);
        configurePinField(this.pinFour);

        adBar = findViewById(R.id.adbar);

        typeface = Typeface.createFromAsset(getAssets(), "Days.otf");

        topMessage = findViewById(R.id.top_message);
        pinRow = findViewById(R.id.pin_code_row);
        keypadLayout = findViewById(R.id.tableLayout1);

        topMessage.setText(getResources().getString(R.string.enter_pass));

        // The last key deletes backwards; the others enter digits
        for (int iX = 0; iX < buttonViews.length; iX++) {
            // Index 11 maps to button12, the back key. The other eleven keys all share
            // buttonClickListener and differ only by their id.
            buttonViews[iX] = findViewById(getResources().getIdentifier(
                    "button" + (iX+1), "id", getPackageName()));
            if(iX != buttonViews.length -1) {
                buttonViews[iX].setOnClickListener(buttonClickListener);
                buttonViews[iX].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(54));
            }else {
                buttonViews[iX].setOnClickListener(new FocusPreviousListener());
                buttonViews[iX].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(70));
            }
            buttonViews[iX].setTypeface(typeface);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonViews[iX].getLayoutParams();
            // Every key gets the same scaled size of 190 by 130.
            lp.width = scaler.scaleWidth(190);
            lp.height = scaler.scaleHeight(130);
        }

        Calendar c = Calendar.getInstance();
        // hh gives a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05. The time text is
        // set once here.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm");
        String formattedDate = df.format(c.getTime());
        Calendar c2 = Calendar.getInstance();
        System.out.println("Current time => " + c2.getTime());
        // Shows the day, the short month name and the four-digit year, separated by dashes, in the
        // default locale.
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate2 = df2.format(c2.getTime());

        timeText = findViewById(R.id.time);
        dateText = findViewById(R.id.date);

        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(80));
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(50));

        timeText.setTypeface(typeface);
        dateText.setTypeface(typeface);

        timeText.setText(formattedDate);
        dateText.setText(formattedDate2);

        LinearLayout.LayoutParams ll;

        ll = (LinearLayout.LayoutParams) topMessage.getLayoutParams();
        ll.topMargin = scaler.scaleHeight(25);

        ll = (LinearLayout.LayoutParams) pinRow.getLayoutParams();
        ll.topMargin = scaler.scaleHeight(25);

        ll = (LinearLayout.LayoutParams) keypadLayout.getLayoutParams();
        ll.width = scaler.scaleWidth(570);
        ll.height = scaler.scaleHeight(520);
        ll.topMargin = scaler.scaleHeight(25);

        // The first field has a margin only on its right and the last only on its left, while the
        // middle two have both. Each gap between neighbours is therefore two scaled 8s, and the
        // outer edges get none.
        ll = (LinearLayout.LayoutParams) pinOne.getLayoutParams();
        ll.width = scaler.scaleWidth(130);
        ll.height = scaler.scaleHeight(95);
        ll.rightMargin = scaler.scaleWidth(8);

        ll = (LinearLayout.LayoutParams) pinTwo.getLayoutParams();
        ll.width = scaler.scaleWidth(130);
        ll.height = scaler.scaleHeight(95);
        ll.rightMargin = ll.leftMargin = scaler.scaleWidth(8);

        ll = (LinearLayout.LayoutParams) pinThree.getLayoutParams();
        ll.width = scaler.scaleWidth(130);
        ll.height = scaler.scaleHeight(95);
        ll.rightMargin = ll.leftMargin = scaler.scaleWidth(8);

        ll = (LinearLayout.LayoutParams) pinFour.getLayoutParams();
        ll.width = scaler.scaleWidth(130);
        ll.height = scaler.scaleHeight(95);
        ll.leftMargin = scaler.scaleWidth(8);

        topMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(35));
        pinOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));

        topMessage.setTypeface(typeface);
        pinOne.setTypeface(typeface);
        pinTwo.setTypeface(typeface);
        pinThree.setTypeface(typeface);
        pinFour.setTypeface(typeface);

        // A View holds one OnTouchListener, so these replace the clearTouchListener that
        // configurePinField set.
        pinOne.setOnTouchListener(new StartingTouchListener1(this));
        pinTwo.setOnTouchListener(new StartingTouchListener2(this));
        pinThree.setOnTouchListener(new StartingTouchListener3(this));
        pinFour.setOnTouchListener(new StartingTouchListener4(this));

        scaler.setupAdBar(this, adBar);
        // Starts the first timer once all views exist.
        restartTimer();
    }

    // Moves focus back one field and clears it
    class FocusPreviousListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Nothing happens when the first field has focus or when no field has focus. Example:
            // with focus on pinThree, focus moves to pinTwo and pinTwo is emptied, so the next
            // digit goes into the second place again; pinThree was already emptied when it took
            // focus.
            if (!pinOne.isFocused()) {
                if (pinTwo.isFocused()) {
                    pinOne.requestFocus();
                    pinOne.setText("");
                } else if (pinThree.isFocused()) {
                    pinTwo.requestFocus();
                    pinTwo.setText("");
                } else if (pinFour.isFocused()) {
                    pinThree.requestFocus();
                    pinThree.setText("");
                }
            }
        }

    }

    @Override
    public void onPause() {
        // Leaving the screen ends this activity, so no entered digit survives a pause.
        super.onPause();
        finish();

    }

    @Override
    public void onDestroy() {
        // A sound still playing after the unlock releases its player when it ends.
        if(unlockSound != null) {
            if(unlockSound.isPlaying())
                unlockSound.setOnCompletionListener(MediaPlayer::release);
            else
                unlockSound.release();
            // Nulled so the player is not released a second time.
            unlockSound = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        System.out.println("aaaaaaaaaaaaaaaaa 222222222222");


        super.onResume();

    }

    /**
     * Vibrates for 100 ms only when the vibrate setting is on; each digit case calls it before the
     * value is used.
     */
    public void vibrateIfEnabled() {
        if (settings.isVibrateEnabled()) {
            vibrator.vibrate(100);
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any keypad id not listed in the switch, such as button11, enters nothing.
            int value = -1;
            switch (v.getId()) {
                case R.id.button10:
                    value = 0;
                    vibrateIfEnabled();
                    break;
                case R.id.button1:
                    value = 1;
                    vibrateIfEnabled();
                    break;
                case R.id.button2:
                    value = 2;
                    vibrateIfEnabled();
                    break;
                case R.id.button3:
                    value = 3;
                    vibrateIfEnabled();
                    break;
                case R.id.button4:
                    value = 4;
                    vibrateIfEnabled();
                    break;
                case R.id.button5:
                    value = 5;
                    vibrateIfEnabled();
                    break;
                case R.id.button6:
                    value = 6;
                    vibrateIfEnabled();
                    break;
                case R.id.button7:
                    value = 7;
                    vibrateIfEnabled();
                    break;
                case R.id.button8:
                    value = 8;
                    vibrateIfEnabled();
                    break;
                case R.id.button9:
                    value = 9;
                    vibrateIfEnabled();
                    break;
                default:
                    return;
            }

            // The digit goes into the focused field, which then hands focus to the next field and
            // empties it, so entry runs from pinOne to pinFour in order.
            String myValue = String.valueOf(value);
            if (pinOne.isFocused()) {
                pinOne.setText(myValue);
                firstDigit = Integer.valueOf(myValue);
                pinTwo.requestFocus();
                pinTwo.setText("");
            } else if (pinTwo.isFocused()) {
                pinTwo.setText(myValue);
                secondDigit = Integer.valueOf(myValue);
                pinThree.requestFocus();
                pinThree.setText("");
            } else if (pinThree.isFocused()) {
                pinThree.setText(myValue);
                thirdDigit = Integer.valueOf(myValue);
                pinFour.requestFocus();
                pinFour.setText("");
            } else if (pinFour.isFocused()) {
                pinFour.setText(myValue);
                fourthDigit = Integer.valueOf(myValue);

                // All four recorded digits must equal the stored ones; a single mismatch rejects
                // the whole code.
                if (settings.getNo1() == firstDigit && settings.getNo2() == secondDigit && settings.getNo3() == thirdDigit && settings.getNo4() == fourthDigit) {

                    // On a match, SettingActivity opens with FLAG_ACTIVITY_CLEAR_TOP, the scaler
                    // is told the device is unlocked, and the unlock sound plays if it is enabled.
                    // Starting the new activity pauses this one, and onPause then finishes it.
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    scaler.setUnlocked(getApplicationContext(), true);
                    if (settings.isSoundEnabled()) {
                        unlockSound.start();
                    }
                } else {
                    // On a mismatch all four fields are emptied and focus returns to the first, so
                    // the code must be entered again from the start.
                    pinOne.requestFocus();
                    pinOne.setText("");
                    pinTwo.setText("");
                    pinThree.setText("");
                    pinFour.setText("");
                    Toast.makeText(getApplicationContext(), "Password Incorrect", Toast.LENGTH_SHORT).show();
                }

            }

            // This needs all four fields to hold text. When digits are entered in order, only the
            // matching branch leaves all four filled, because every other branch empties the next
            // field or all of them.
            if (pinFour.getText().toString().length() > 0
                    && pinThree.getText().toString().length() > 0
                    && pinTwo.getText().toString().length() > 0
                    && pinOne.getText().toString().length() > 0
                    ) {
                onPinComplete();
            }
        }

    };

    protected void configurePinField(EditText pinField) {
        // Plain text input with a password transformation, so the character shows masked while the
        // filters limit the content to one digit.
        pinField.setInputType(InputType.TYPE_CLASS_TEXT);
        pinField.setFilters(this.pinFilters);
        pinField.setOnTouchListener(this.clearTouchListener);
        pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Empty hook, called once all four fields hold a digit; a subclass can override it.
     */
    protected void onPinComplete() {

    }

    // Accepts a single digit 0-9 only
    private InputFilter digitFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Examples: "7" returns "7" and is kept; "12" or "a" returns "" and is dropped; an
            // empty source returns null, which leaves the change, such as a deletion, as it is.
            if (source.length() > 1)
                return "";
            else if (source.length() == 0)
                return null;
            else
                try {
                    int num = Integer.parseInt(source.toString());
                    if (num < 0 || num > 9)
                        return "";
                    else
                        return String.valueOf(num);
                } catch (NumberFormatException ex) {
                    return "";
                }
        }
    };

    /**
     * Empties an EditText on touch and returns false, so the view still handles the touch itself.
     */
    private View.OnTouchListener clearTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                ((EditText) v).setText("");
            }
            return false;
        }
    };

}
