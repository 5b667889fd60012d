/*
 * Provides a four-digit PIN entry screen over the chosen lock image and checks the typed code
 * against four digits passed in the launching intent. Keypad buttons write a digit into whichever
 * of the four masked fields has focus, then move focus to the next field. The delete button moves
 * focus back one field. When the fourth digit matches, the screen marks the app locked, starts the
 * lock services, opens SettingActivity and finishes. Otherwise all four fields are cleared and
 * entry restarts at the first. onCreate also shows the current time and date and starts a
 * countdown timer.
 */
package com.selnedex.screenlock;

import android.app.Activity;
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

import com.selnedex.screenlock.helper.LockServiceManager;
import com.selnedex.screenlock.util.SettingsPreferences;
import com.selnedex.screenlock.state.LockState;
import common.util.DefaultImageIds;
import common.util.ScreenScaler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ResetPasswordActivity extends Activity {
    /**
     * The first digit of the PIN code - corresponds to the first digit of the
     * secret code
     */
    protected EditText pinField1 = null;
    /**
     * The second digit of the PIN code - corresponds to the second digit of the
     * secret code
     */
    protected EditText pinField2 = null;
    /**
     * The third digit of the PIN code - corresponds to the third digit of the
     * secret code
     */
    protected EditText pinField3 = null;
    /**
     * The fourth digit of the PIN code - corresponds to the fourth digit of the
     * secret code
     */
    protected EditText pinField4 = null;
    /**
     * The InputFilter that is put on the EditText fields.
     */
    protected InputFilter[] filters = null;
    /**
     * Font loaded from the "Days.otf" asset and applied to the clock, message, keypad and PIN
     * fields.
     */
    Typeface typeface;
    TextView topMessage;
    CountDownTimer clockTimer;

    ScreenScaler scaler = ScreenScaler.getInstance();
    TextView timeText;
    TextView dateText;
    ImageView appImage;
    private int[] imageIds;
    LockState lockState;
    FrameLayout adBar;
    /**
     * The listener for clicking the number buttons.
     */
    private View.OnClickListener keypadListener = new KeypadClickListener();
    /**
     * The digit filter used on the locking PIN.
     */
    private InputFilter digitFilter = new InputFilter()
    {
        // A null return keeps the input as typed and "" drops it, so this passes single digits and
        // deletions and rejects everything else.
        public CharSequence filter(CharSequence source,
                                   int start, int end, Spanned dest,
                                   int dstart, int dend)
        {
            // Multi-character input, such as pasting "12", is rejected whole.
            if (source.length() > 1) return "";
            // Empty source comes from deleting text, which is allowed through unchanged.
            if (source.length() == 0) return null;
            try
            {
                // For example "7" parses and is returned as "7", while "a" or "-" throws and is
                // rejected.
                int num = Integer.parseInt(source.toString());
                if (num < 0 || num > 9) return "";
                return String.valueOf(num);
            }
            catch (NumberFormatException e) { return ""; }
        }
    };

    /**
     * Holds the views with ids button1 to button12. The first eleven use the keypad listener and
     * the twelfth is the delete button.
     */
    private TextView[] buttons = new TextView[12];
    Vibrator vibrator;
    SettingsPreferences preferences;
    /**
     * The digits typed so far, filled as the focus moves from field to field.
     */
    Integer digit1, digit2, digit3, digit4;
    /**
     * The code to match, read from the launching intent's extras.
     */
    int expectedDigit1, expectedDigit2, expectedDigit3, expectedDigit4;
    MediaPlayer unlockSound;
    LinearLayout pinRow;
    LinearLayout tableLayout;
    /**
     * Buzzes for 100 ms on each digit key when vibration is enabled in the settings.
     */
    public void vibrateIfEnabled() {
        if(preferences.isVibrateEnabled()) {
            vibrator.vibrate(100);
        }
    }

    /**
     * Cancels any running clock timer before starting a new one, so at most one timer started here
     * runs at a time.
     */
    void restartTimer(){
        if(clockTimer != null){
            clockTimer.cancel();
            clockTimer = null;
        }
        clockTimer = new ResetPasswordTimer(ResetPasswordActivity.this,3000,1000);
        clockTimer.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_password);
        Log.d("tag","reset pass code keyboard activity");

        appImage=findViewById(R.id.appmain);
        preferences = SettingsPreferences.getInstance(getApplicationContext());
        lockState=LockState.getInstance();
        imageIds = DefaultImageIds.IMAGE_IDS;

        // When gallery mode is off, the image is decoded from the Base64 string stored in the
        // preferences. When it is on, the image is loaded from the stored drawable resource id.
        if(preferences.isGalleryEnabled() == false){
            Bitmap bitmap=decodeBitmap(preferences.getImage());
            appImage.setImageBitmap(bitmap);

        }else if(preferences.isGalleryEnabled() == true) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    preferences.getImageRes());

            // Caps the height at 1200 px while keeping the aspect ratio, with newWidth as the
            // matching width. For example, 900x1600 becomes 900*1200/1600 = 675 wide by 1200
            // high; integer division truncates.
            if (bitmap.getHeight() > 1200) {
                int newWidth = bitmap.getWidth() * 1200 / bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, 1200, false);
            }

            appImage.setImageBitmap(bitmap);
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Filters run in array order: the length filter keeps each field to one character, then
        // digitFilter allows only a digit.
        filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(1);
        filters[1] = digitFilter;
        Intent intent = this.getIntent();


        unlockSound = MediaPlayer.create(ResetPasswordActivity.this, R.raw.unlock);
        // A missing extra defaults to 0, so a missing code compares as 0000.
        expectedDigit1 = intent.getIntExtra("t", 0);
        expectedDigit2 = intent.getIntExtra("u", 0);
        expectedDigit3 = intent.getIntExtra("v", 0);
        expectedDigit4 = intent.getIntExtra("w", 0);

        pinField1 = findViewById(R.id.pincode_1);
        // Each field is set up the same way, giving one masked digit per field.
        setupPinField(pinField1);

        pinField2 = findViewById(R.id.pincode_2);
        setupPinField(pinField2);

        pinField3 = findViewById(R.id.pincode_3);
        setupPinField(pinField3);

        pinField4 = findViewById(R.id.pincode_4);
        setupPinField(pinField4);

        adBar = findViewById(R.id.adbar);

        typeface = Typeface.createFromAsset(getAssets(), "Days.otf");
        topMessage = findViewById(R.id.top_message);
        pinRow = findViewById(R.id.pin_code_row);
        tableLayout = findViewById(R.id.tableLayout1);

        topMessage.setText(getResources().getString(R.string.passcode_re_enter_passcode));
        // Views are looked up by the names "button1" to "button12". For example, i = 9 gives
        // button10, which the keypad maps to digit 0.
        for(int i = 0;i < buttons.length; i++){
            buttons[i] = findViewById(getResources().getIdentifier("button"+(i+1), "id", this.getPackageName()));
            // Only the last index, button12, gets the delete listener and a larger text size.
            if(i != buttons.length-1){
                buttons[i].setOnClickListener(keypadListener);
                buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(54));

            }else{
                buttons[i].setOnClickListener(
                        new DeleteClickListener());
                buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(70));
            }
            buttons[i].setTypeface(typeface);
            android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) buttons[i]
                    .getLayoutParams();
            param.width = scaler.scaleWidth(190);
            param.height = scaler.scaleHeight(130);
        }


        Calendar c = Calendar.getInstance();
        // "hh" is the 12-hour clock, and the pattern adds no AM/PM marker.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm");
        String formattedDate = df.format(c.getTime());

        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate1 = df1.format(cal.getTime());

        timeText=findViewById(R.id.time);
        dateText=findViewById(R.id.date);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(80));
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(50));
        timeText.setTypeface(typeface);
        dateText.setTypeface(typeface);

        // The time and date are set once here from the moment the activity is created.
        timeText.setText(formattedDate);
        dateText.setText(formattedDate1);
        android.widget.LinearLayout.LayoutParams p1 =(android.widget.LinearLayout.LayoutParams)topMessage.getLayoutParams();
        p1.topMargin=scaler.scaleHeight(25);

        android.widget.LinearLayout.LayoutParams p2 = (android.widget.LinearLayout.LayoutParams)pinRow.getLayoutParams();
        p2.topMargin = scaler.scaleHeight(25);

        android.widget.LinearLayout.LayoutParams p3 = (android.widget.LinearLayout.LayoutParams)tableLayout.getLayoutParams();
        p3.width=scaler.scaleWidth(570);
        p3.height=scaler.scaleHeight(520);
        p3.topMargin=scaler.scaleHeight(25);

        android.widget.LinearLayout.LayoutParams p5 = (android.widget.LinearLayout.LayoutParams)pinField1.getLayoutParams();
        p5.width=scaler.scaleWidth(130);
        p5.height=scaler.scaleHeight(95);
        // The outer fields get a margin only on their inner side and the middle two on both sides,
        // so each gap between fields is 8 + 8 = 16 scaled units and the row has no margin at its
        // ends.
        p5.rightMargin = scaler.scaleWidth(8);

        android.widget.LinearLayout.LayoutParams p6 =(android.widget.LinearLayout.LayoutParams) pinField2.getLayoutParams();
        p6.width=scaler.scaleWidth(130);
        p6.height=scaler.scaleHeight(95);
        p6.rightMargin  = p6.leftMargin = scaler.scaleWidth(8);

        android.widget.LinearLayout.LayoutParams p7 = (android.widget.LinearLayout.LayoutParams)pinField3.getLayoutParams();
        p7.width=scaler.scaleWidth(130);
        p7.height=scaler.scaleHeight(95);
        p7.rightMargin  = p7.leftMargin = scaler.scaleWidth(8);

        android.widget.LinearLayout.LayoutParams p8 = (android.widget.LinearLayout.LayoutParams)pinField4.getLayoutParams();
        p8.width=scaler.scaleWidth(130);
        p8.height=scaler.scaleHeight(95);
        p8.leftMargin = scaler.scaleWidth(8);

        topMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(35));
        pinField1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinField2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinField3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));
        pinField4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleWidth(55));


        topMessage.setTypeface(typeface);
        pinField1.setTypeface(typeface);
        pinField2.setTypeface(typeface);
        pinField3.setTypeface(typeface);
        pinField4.setTypeface(typeface);

        // A view keeps one touch listener, so these replace the clearListener installed by
        // setupPinField.
        pinField1.setOnTouchListener(new ResetPasswordTouchListener1(this));
        pinField2.setOnTouchListener(new ResetPasswordTouchListener2(this));
        pinField3.setOnTouchListener(new ResetPasswordTouchListener3(this));
        pinField4.setOnTouchListener(new ResetPasswordTouchListener4(this));

        scaler.setupAdBar(ResetPasswordActivity.this,adBar);
        restartTimer();

    }

    @Override
    public void onDestroy(){
        // MediaPlayer.create can return null. Releasing frees the player's native resources; a
        // sound still playing after finish() releases its player when it ends, so it is not cut off.
        if(unlockSound != null) {
            if(unlockSound.isPlaying())
                unlockSound.setOnCompletionListener(MediaPlayer::release);
            else
                unlockSound.release();
            unlockSound = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        System.out.println("aaaaaaaaaaaaaaaaa 44444444444444");
        super.onResume();
    }
    /**
     * super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Hook called by the keypad listener once all four fields hold text; in this class it does
     * nothing.
     */
    protected void onPinFilled()
    {

    }


    /**
     * Turns a Base64 string into a Bitmap. Base64.decode throws IllegalArgumentException on
     * malformed input, and decodeByteArray returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBitmap(String base) {

        byte[] decoded = Base64.decode(base, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    /**
     * Makes the field hold one masked digit and clear itself when touched.
     */
    protected void setupPinField(EditText field)
    {
        // Plain text input combined with the password transformation shows a mask character in
        // place of each digit.
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setFilters(filters);
        field.setOnTouchListener(clearListener);
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * Touch listener for clearing a PinField when it is touched. A PinField
     * can be cleared without getting focus.
     */
    private View.OnTouchListener clearListener = new View.OnTouchListener()
    {
        // Returning false leaves the touch unconsumed, so the field still handles it normally
        // after being cleared.
        public boolean onTouch(View v, MotionEvent event)
        {
            if (v instanceof EditText)
            {
                EditText box = (EditText)v;
                box.setText("");
            }
            return false;
        }
    };

    /**
     * The listener for clicking the number buttons.
     */

    class KeypadClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // A button matching none of the cases, such as button11, enters nothing.
            int key = -1;

            // Each digit button vibrates and sets its key, and button10 is the 0 key.
            switch (v.getId())
            {
                case R.id.button10:
                    vibrateIfEnabled();
                    key = 0;
                    break;

                case R.id.button1:
                    vibrateIfEnabled();
                    key = 1;
                    break;

                case R.id.button2:
                    vibrateIfEnabled();
                    key = 2;
                    break;

                case R.id.button3:
                    vibrateIfEnabled();
                    key = 3;
                    break;

                case R.id.button4:
                    vibrateIfEnabled();
                    key = 4;
                    break;

                case R.id.button5:
                    vibrateIfEnabled();
                    key = 5;
                    break;

                case R.id.button6:
                    vibrateIfEnabled();
                    key = 6;
                    break;

                case R.id.button7:
                    vibrateIfEnabled();
                    key = 7;
                    break;

                case R.id.button8:
                    vibrateIfEnabled();
                    key = 8;
                    break;

                case R.id.button9:
                    vibrateIfEnabled();
                    key = 9;
                    break;
                default:
                    return;
            }

            String digit = String.valueOf(key);


            // Focus decides which field gets the digit, and each branch moves focus on and clears
            // the next field, so a sequence of taps fills the fields left to right.
            if (pinField1.isFocused())
            {
                pinField1.setText(digit);
                digit1 = Integer.valueOf(digit);
                pinField2.requestFocus();
                pinField2.setText("");
                // Each digit is saved to the preferences as soon as it is typed, before the full
                // code is checked.
                preferences.setNo1(digit1);
            }
            else if (pinField2.isFocused())
            {
                pinField2.setText(digit);
                digit2 = Integer.valueOf(digit);
                pinField3.requestFocus();
                pinField3.setText("");
                preferences.setNo2(digit2);
            }
            else if (pinField3.isFocused())
            {
                pinField3.setText(digit);
                digit3 = Integer.valueOf(digit);

                pinField4.requestFocus();
                pinField4.setText("");
                preferences.setNo3(digit3); }
            else if (pinField4.isFocused())
            {
                pinField4.setText(digit);
                digit4 = Integer.valueOf(digit);
                preferences.setNo4(digit4);

                // The check runs only when the fourth field had focus. It compares all four typed
                // digits, unboxed, against the expected ones.
                if(expectedDigit1 == digit1 && expectedDigit2 == digit2 && expectedDigit3 == digit3 && expectedDigit4 == digit4) {
                    // On a match the app is marked locked, the services are started and
                    // SettingActivity is brought to the front, replacing anything above it.
                    preferences.setLocked(true);
                    LockServiceManager.getInstance(ResetPasswordActivity.this).startServices();
                    preferences.setCheck(true);
                    Intent intent = new Intent(ResetPasswordActivity.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    scaler.setUnlocked(getApplicationContext(),true);
                    if(preferences.isSoundEnabled()) {
                        // The sound keeps playing after finish(), and onDestroy defers its release
                        // until it completes.
                        unlockSound.start();
                    }
                    finish();

                } else {
                    // On a mismatch every field is cleared and focus returns to the first, so the
                    // whole code must be typed again.
                    pinField1.setText("");
                    pinField2.setText("");
                    pinField3.setText("");
                    pinField4.setText("");
                    pinField1.requestFocus();

                    Toast.makeText(getApplicationContext(),"Password Incorrect", Toast.LENGTH_SHORT).show();


                }

            }

            //---------------   ENTERING COMPLETE SEQUENCE---------------------------------

            if(pinField4.getText().toString().length()>0 && pinField3.getText().toString().length()>0 && pinField2.getText().toString().length() > 0 && pinField1.getText().toString().length() > 0)
            {
                // Reached after every digit tap, whether or not the code matched.
                onPinFilled();
            }

        }
    }


    /**
     * The listener for clicking the delete icon.
     */

    class DeleteClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // With the first field focused nothing happens. Otherwise focus moves back one field
            // and that earlier field is cleared, while the field that had focus keeps its text.
            if (pinField1.isFocused());
            else if(pinField2.isFocused())
            {
                pinField1.requestFocus();
                pinField1.setText("");
            }
            else if (pinField3.isFocused())
            {
                pinField2.requestFocus();
                pinField2.setText("");
            }
            else if (pinField4.isFocused())
            {
                pinField3.requestFocus();
                pinField3.setText("");
            }
        }
    }


}
