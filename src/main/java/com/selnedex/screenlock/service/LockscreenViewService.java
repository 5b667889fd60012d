/*
 * Shows a full-screen lock view as an overlay window and removes it once the stored four-digit PIN
 * is entered. onStartCommand checks the ISLOCK flag, then runs prepareWindowParams,
 * inflateLockView and addLockView in that order; addLockView calls initLockView, which sets up
 * either the wheel layout (lock type empty or "wheel") or the keypad layout and starts the clock
 * loop. Keypad input goes through KeypadClickListener across four one-character fields. Wheel
 * input is checked by verifyAndUnlock on each wheel change and whenever the call state becomes
 * idle. tearDownLock removes the window, stops listening for calls, stops the service and cancels
 * the clock timer.
 */
package com.selnedex.screenlock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanobex.spinnerwheel.AbstractWheel;
import com.quanobex.spinnerwheel.OnWheelChangedListener;
import com.quanobex.spinnerwheel.OnWheelScrollListener;
import com.quanobex.spinnerwheel.adapter.AbstractTextAdapter;
import com.quanobex.spinnerwheel.adapter.NumericWheelAdapter;
import com.selnedex.screenlock.R;
import com.selnedex.screenlock.helper.KeyguardHelper;
import com.selnedex.screenlock.util.SettingsPreferences;
import com.selnedex.screenlock.state.LockState;
import common.util.DefaultImageIds;
import common.util.ScreenScaler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This is a service which shows the lock screen as an overlay window
 */
public class LockscreenViewService extends Service {
    /**
     * Loaded from assets in initLockView before either setup method runs, because both apply it to
     * the clock, the keypad or the wheels.
     */
    Typeface font;
    ScreenScaler screenScaler = ScreenScaler.getInstance();
    Vibrator vibrator;
    LockState lockState;
    /**
     * The running clock countdown. restartTimer replaces it, and tearDownLock cancels it and sets
     * it to null.
     */
    CountDownTimer clockTimer;
    /**
     * Unlock sound player. Each setup method releases the previous player before creating a new
     * one.
     */
    MediaPlayer unlockSound;
    private int[] imageIds;
    SettingsPreferences settings;
    ImageView backgroundImage;
    TextView timeView;
    TextView dateView;
    /**
     * Looked up by the names button1 to button12. The last slot is the backspace key.
     */
    TextView[] keypadButtons = new TextView[12];
    /**
     * In keypad mode these hold the digits typed so far. In wheel mode they are copied from
     * settings, but the wheel check reads settings directly.
     */
    Integer firstDigit, secondDigit, thirdDigit, fourthDigit;
    FrameLayout adBar;
    LinearLayout pinCodeRow;
    LinearLayout tableLayout;
    TextView topMessage;
    ImageView appMainImage;
    private WindowManager windowManager;
    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private View rootView = null;
    private WindowManager.LayoutParams layoutParams;
    private boolean lockEnabled = false;
    private boolean pendingLock = false;
    /**
     * The id of the latest start command. tearDownLock passes it to stopSelf, so the service stops
     * only if no newer start has arrived.
     */
    private int startId = 0;
    private MessageHandler handler = null;
    /**
     * The four one-digit fields used in keypad mode. Whichever field has focus receives the next
     * digit.
     */
    protected EditText firstPincodeField = null;
    protected EditText secondPincodeField = null;
    protected EditText thirdPincodeField = null;
    protected EditText fourthPincodeField = null;
    /**
     * Shared by all four PIN fields. It must be built before configurePinField runs, because that
     * method installs this array.
     */
    protected InputFilter[] pincodeFilters = null;
    /**
     * While true, wheel changes skip the unlock check.
     */
    private boolean suppressWheelUpdate = false;
    OnWheelScrollListener wheelScrollListener = new NoOpWheelScrollListener();
    private OnWheelChangedListener wheelChangeListener = new WheelChangeListener();
    PhoneStateListener callStateListener = new CallStateListener();
    private InputFilter digitFilter = new DigitInputFilter();
    private View.OnTouchListener clearTouchListener = new ClearOnTouchListener();
    private View.OnClickListener keypadClickListener = new KeypadClickListener();

    /**
     * Adds the lock scrren view
     */
    private void addLockView() {

        // Adds the view only after prepareWindowParams and inflateLockView have set all three
        // fields. Otherwise nothing is shown and no call listener is registered.
        if ((windowManager != null) && (rootView != null)
                && (layoutParams != null)) {
            // The listener returns false, so touches on the root are not consumed and still reach
            // the child views.
            rootView.setOnTouchListener(new PassThroughTouchListener());
            Log.d("tag", "Add view called");
            windowManager.addView(rootView, layoutParams);
            // Binds the layout's views, sets up their inputs and starts the clock loop. After
            // that, call-state listening begins, so an ended call re-runs the wheel check.
            initLockView();
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * Touch listener for the root view. Returning false leaves every touch unconsumed.
     */
    class PassThroughTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {


            return false;
        }

    }


    /**
     * Removes any view added
     */
    private boolean tearDownLock() {
        // Does nothing and returns false when there is no window or view. Because of this, the
        // call from onDestroy after an earlier unlock does nothing.
        if ((windowManager != null) && (rootView != null)) {
            // Records the unlocked state through ScreenScaler before the view is removed.
            screenScaler.setUnlocked(
                    getApplicationContext(), true);
            windowManager.removeView(rootView);
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            // Clearing these makes a later tearDownLock a no-op. It also makes the next start
            // command build a new window manager and view.
            rootView = null;
            windowManager = null;
            // stopSelf only takes effect if startId is still the latest start. The timer is then
            // cancelled so its loop cannot keep restarting after the view is gone.
            stopSelf(startId);
            if (clockTimer != null) {
                clockTimer.cancel();
                clockTimer = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Prepares the layout parameters needed for the view
     */
    private void prepareWindowParams() {


        // The keyguard security state is used only for the log line and the flag branch below.
        lockEnabled = KeyguardHelper.getInstance(context)
                .isKeyguardSecure();

        Log.d("tag", "isLockEnable===>" + lockEnabled);
        // MATCH_PARENT in both directions makes the window cover the whole screen. The type, flags
        // and format passed here are overwritten further down.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // width
                WindowManager.LayoutParams.MATCH_PARENT, // height
                WindowManager.LayoutParams.TYPE_PHONE, // type
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        if (Build.VERSION.SDK_INT < 21) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            if (!lockEnabled || !pendingLock) {

                layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {

                layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }

        // Low-profile mode dims the system bars while the lock is shown.
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;


        // These assignments decide the final window. It is a system-error type overlay placed over
        // the whole screen (LAYOUT_IN_SCREEN). It lets touches outside it pass through
        // (NOT_TOUCH_MODAL) and takes no key focus (NOT_FOCUSABLE).
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSPARENT;

        // onStartCommand sets windowManager to null before calling this, so each shown lock gets
        // the window manager fetched here.
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Inflates the layout of the main View
     */
    private void inflateLockView() {
        // The inflater is fetched once and reused.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflates only when no view exists, so the caller must clear rootView to get the layout
        // for a changed lock type.
        if (rootView == null) {
            Log.d("tag", "on lockscreenviewservice get lock type ::" + settings.getLockType());
            // An empty lock type and "wheel" both inflate the wheel password layout, and any other
            // value inflates the keypad layout. This choice must match the one in initLockView,
            // which picks the setup method for this layout.
            if (settings.getLockType().equalsIgnoreCase("")) {
                rootView = layoutInflater.inflate(
                        R.layout.password,
                        null);
            } else if (settings.getLockType().equalsIgnoreCase("wheel")) {
                rootView = layoutInflater.inflate(
                        R.layout.password,
                        null);
            } else {
                rootView = layoutInflater.inflate(
                        R.layout.keyboard_password,
                        null);
            }


        }
    }

    /**
     * Checks whether any lock is requested
     */
    private boolean isLockRequested() {
        // True exactly when the ISLOCK flag is set in settings. Without it, onStartCommand shows
        // nothing.
        if ((settings.getBooleanFlag("ISLOCK"))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds the keypad lock. It binds the background image, the four PIN fields, the clock, the
     * date and the twelve buttons, and sizes each of them from design units through ScreenScaler.
     */
    private void setupKeyboardLayout() {
        settings = SettingsPreferences
                .getInstance(getApplicationContext());
        this.appMainImage = this.rootView.findViewById(R.id.appmain);


        lockState = LockState.getInstance();
        imageIds = DefaultImageIds.IMAGE_IDS;

        Log.d("tag", "First pass code keyboard activity");

        // With the gallery disabled, the image comes from a Base64 string in settings. Otherwise
        // it comes from a drawable resource id.
        if (!settings.isGalleryEnabled()) {
            final Bitmap res = decodeBase64Bitmap(settings.getImage());
            appMainImage.setImageBitmap(res);
        } else if (settings.isGalleryEnabled()) {
            final Bitmap res = BitmapFactory.decodeResource(getResources(), settings.getImageRes());

            final Bitmap imageFilteredTmp;
            // Tall images are scaled to 1200 px high and keep their aspect ratio. For example,
            // 1600×2400 becomes 1600*1200/2400 = 800 wide by 1200 high; integer division rounds
            // the width down.
            if (res.getHeight() > 1200) {
                imageFilteredTmp = Bitmap.createScaledBitmap(res, res.getWidth() * 1200 / res.getHeight(), 1200, false);
            } else {
                imageFilteredTmp = res;
            }
            appMainImage.setImageBitmap(imageFilteredTmp);
        }

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // Android applies filters in array order. The length filter limits each field to one
        // character, and DigitInputFilter then lets only a digit through.
        this.pincodeFilters = new InputFilter[2];
        this.pincodeFilters[0] = new InputFilter.LengthFilter(1);
        this.pincodeFilters[1] = this.digitFilter;

        this.firstPincodeField = this.rootView.findViewById(R.id.pincode_1);
        this.configurePinField(this.firstPincodeField);

        this.secondPincodeField = this.rootView.findViewById(R.id.pincode_2);
        this.configurePinField(this.secondPincodeField);

        this.thirdPincodeField = this.rootView.findViewById(R.id.pincode_3);
        this.configurePinField(this.thirdPincodeField);
        // Each start command builds the layout again, so the previous player is released first.
        if (unlockSound != null)
            unlockSound.release();
        unlockSound = MediaPlayer.create(LockscreenViewService.this,
                R.raw.unlock);
        this.fourthPincodeField = this.rootView.findViewById(R.id.pincode_4);
        this.configurePinField(this.fourthPincodeField);

        this.adBar = this.rootView.findViewById(R.id.adbar);

        Calendar currentDate = Calendar.getInstance();
        // The "hh" pattern gives a 12-hour clock without AM/PM, so 14:05 shows as "02:05". The
        // date below is day, short month name, then four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
        String dateNow = formatter.format(currentDate.getTime());
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());


        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());

        this.timeView = this.rootView.findViewById(R.id.time);

        this.dateView = this.rootView.findViewById(R.id.date);
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(80));
        this.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(50));
        this.timeView.setTypeface(this.font);
        this.dateView.setTypeface(this.font);
        this.timeView.setText(dateNow);
        this.dateView.setText(formattedDate);

        this.topMessage = this.rootView.findViewById(R.id.top_message);
        this.pinCodeRow = this.rootView.findViewById(R.id.pin_code_row);
        this.tableLayout = this.rootView.findViewById(R.id.tableLayout1);

        topMessage.setText(getResources().getString(R.string.enter_pass));

        // Buttons 1 to 11 get the digit listener and a text size of 54. Button 12 gets the
        // backspace listener and a larger size of 70.
        for (int i = 0; i < this.keypadButtons.length; i++) {
            this.keypadButtons[i] = this.rootView.findViewById(getResources().getIdentifier("button" + (i + 1), "id", getPackageName()));

            if (i != this.keypadButtons.length - 1) {
                this.keypadButtons[i].setOnClickListener(this.keypadClickListener);
                this.keypadButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(54));
            } else {
                this.keypadButtons[i].setOnClickListener(new BackspaceClickListener());
                this.keypadButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(70));
            }

            this.keypadButtons[i].setTypeface(this.font);

            // The width and height are written into the layout params object that the button
            // already holds. Each button is 190 by 130 design units.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.keypadButtons[i].getLayoutParams();

            layoutParams.width = this.screenScaler.scaleWidth(190);
            layoutParams.height = this.screenScaler.scaleHeight(130);
        }

        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) this.topMessage.getLayoutParams();
        textLayoutParams.topMargin = this.screenScaler.scaleHeight(35);

        LinearLayout.LayoutParams pinCodeLayoutParams = (LinearLayout.LayoutParams) this.pinCodeRow.getLayoutParams();
        pinCodeLayoutParams.topMargin = this.screenScaler.scaleHeight(25);

        LinearLayout.LayoutParams tableLayoutParams = (LinearLayout.LayoutParams) this.tableLayout.getLayoutParams();
        // The keypad table is 570 by 520 design units, which fits three 190-wide buttons per row.
        tableLayoutParams.width = this.screenScaler.scaleWidth(570);
        tableLayoutParams.height = this.screenScaler.scaleHeight(520);
        tableLayoutParams.topMargin = this.screenScaler.scaleHeight(25);

        // The 8-unit margins put 16 units between neighbouring fields. The outer sides of the
        // first and last fields get no margin.
        LinearLayout.LayoutParams firstCodePinLayoutParams = (LinearLayout.LayoutParams) this.firstPincodeField.getLayoutParams();
        firstCodePinLayoutParams.width = this.screenScaler.scaleWidth(130);
        firstCodePinLayoutParams.height = this.screenScaler.scaleHeight(95);
        firstCodePinLayoutParams.rightMargin = this.screenScaler.scaleWidth(8);

        LinearLayout.LayoutParams secondCodePinLayoutParams = (LinearLayout.LayoutParams) this.secondPincodeField.getLayoutParams();
        secondCodePinLayoutParams.width = this.screenScaler.scaleWidth(130);
        secondCodePinLayoutParams.height = this.screenScaler.scaleHeight(95);
        secondCodePinLayoutParams.leftMargin = secondCodePinLayoutParams.rightMargin = this.screenScaler.scaleWidth(8);

        LinearLayout.LayoutParams thirdCodePinLayoutParams = (LinearLayout.LayoutParams) this.thirdPincodeField.getLayoutParams();
        thirdCodePinLayoutParams.width = this.screenScaler.scaleWidth(130);
        thirdCodePinLayoutParams.height = this.screenScaler.scaleHeight(95);
        thirdCodePinLayoutParams.leftMargin = thirdCodePinLayoutParams.rightMargin = this.screenScaler.scaleWidth(8);

        LinearLayout.LayoutParams fourthCodePinLayoutParams = (LinearLayout.LayoutParams) this.fourthPincodeField.getLayoutParams();
        fourthCodePinLayoutParams.width = this.screenScaler.scaleWidth(130);
        fourthCodePinLayoutParams.height = this.screenScaler.scaleHeight(95);
        fourthCodePinLayoutParams.leftMargin = this.screenScaler.scaleWidth(8);

        this.topMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(35));
        this.firstPincodeField.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(55));
        this.secondPincodeField.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(55));
        this.thirdPincodeField.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(55));
        this.fourthPincodeField.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleWidth(55));

        this.topMessage.setTypeface(this.font);
        this.firstPincodeField.setTypeface(this.font);
        this.secondPincodeField.setTypeface(this.font);
        this.thirdPincodeField.setTypeface(this.font);
        this.fourthPincodeField.setTypeface(this.font);

        // This replaces the clearing listener installed by configurePinField with one that
        // consumes every touch. As a result, the fields can be filled only through the keypad
        // buttons.
        this.firstPincodeField.setOnTouchListener(new PincodeOneTouchBlocker(LockscreenViewService.this));
        this.secondPincodeField.setOnTouchListener(new PincodeTwoTouchBlocker(LockscreenViewService.this));
        this.thirdPincodeField.setOnTouchListener(new PincodeThreeTouchBlocker(LockscreenViewService.this));
        this.fourthPincodeField.setOnTouchListener(new PincodeFourTouchBlocker(LockscreenViewService.this));
    }


    public void onCreate() {
        super.onCreate();
        // The service itself is the context that prepareWindowParams uses for the keyguard check
        // and the window manager.
        context = this;
    }

    @Override
    public void onDestroy() {
        // Removes the overlay if it is still shown.
        tearDownLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.startId = startId;

        handler = new MessageHandler();

        settings = SettingsPreferences
                .getInstance(getApplicationContext());

        Log.d("tag", "isLockScreenAble==>" + isLockRequested());
        // Without the lock flag, this returns without showing a view.
        if (isLockRequested()) {

            // An overlay left from an earlier start is removed and all cached window state is
            // cleared. The three steps below then rebuild it instead of adding the same view
            // twice.
            if ((windowManager != null)) {
                if (rootView != null) {
                    Log.d("tag", "Remove view called");
                    windowManager.removeView(rootView);
                }
                windowManager = null;
                layoutParams = null;
                layoutInflater = null;
                rootView = null;

            }

            // The order matters: the params and window manager must exist before the view, and
            // addLockView needs both.
            prepareWindowParams();
            inflateLockView();
            addLockView();

        }
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }


    /**
     * Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns null
     * if the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Bitmap(final String base64Image) {
        final byte[] decodedBytes = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    /**
     * A message Handler class
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    class KeypadClickListener implements View.OnClickListener {
        /**
         * Maps the pressed button to a digit, writes the digit into the focused field and moves
         * focus to the next field. After the fourth digit, it compares all four with the stored
         * PIN.
         */
        public void onClick(View v) {

            int digitValue = -1;

            int id = v.getId();
            // button10 stands for 0, and buttons 1 to 9 stand for their own numbers. Only digit
            // presses vibrate.
            if (id == R.id.button10) {
                vibrateFeedback();
                digitValue = 0;
            } else if (id == R.id.button1) {
                vibrateFeedback();
                digitValue = 1;
            } else if (id == R.id.button2) {
                vibrateFeedback();
                digitValue = 2;
            } else if (id == R.id.button3) {
                vibrateFeedback();
                digitValue = 3;
            } else if (id == R.id.button4) {
                vibrateFeedback();
                digitValue = 4;
            } else if (id == R.id.button5) {
                vibrateFeedback();
                digitValue = 5;
            } else if (id == R.id.button6) {
                vibrateFeedback();
                digitValue = 6;
            } else if (id == R.id.button7) {
                vibrateFeedback();
                digitValue = 7;
            } else if (id == R.id.button8) {
                vibrateFeedback();
                digitValue = 8;
            } else if (id == R.id.button9) {
                vibrateFeedback();
                digitValue = 9;
            } else {
                // button11 has no digit and enters nothing.
                return;
            }

            String digit = String.valueOf(digitValue);

            // Each step clears the next field as it takes focus, so a digit left from an earlier
            // attempt is not shown.
            if (firstPincodeField.isFocused()) {
                firstPincodeField.setText(digit);
                firstDigit = Integer.valueOf(digit);

                secondPincodeField.requestFocus();
                secondPincodeField.setText("");
            } else if (secondPincodeField.isFocused()) {
                secondPincodeField.setText(digit);
                secondDigit = Integer.valueOf(digit);

                thirdPincodeField.requestFocus();
                thirdPincodeField.setText("");
            } else if (thirdPincodeField.isFocused()) {
                thirdPincodeField.setText(digit);
                thirdDigit = Integer.valueOf(digit);

                fourthPincodeField.requestFocus();
                fourthPincodeField.setText("");
            } else if (fourthPincodeField.isFocused()) {
                fourthPincodeField.setText(digit);
                fourthDigit = Integer.valueOf(digit);

                // The lock opens only when all four typed digits equal the stored digits No1 to
                // No4, in order.
                if (settings.getNo1() == firstDigit && settings.getNo2() == secondDigit && settings.getNo3() == thirdDigit && settings.getNo4() == fourthDigit) {
                    if (settings.isSoundEnabled()) {
                        unlockSound.start();
                    }

                    // onUnlockSuccess runs before tearDownLock, while the view is still attached.
                    onUnlockSuccess();
                    tearDownLock();
                } else {
                    // On a wrong PIN, all fields are cleared and focus returns to the first field,
                    // so entry restarts from digit one.
                    firstPincodeField.requestFocus();
                    firstPincodeField.setText("");
                    secondPincodeField.setText("");
                    thirdPincodeField.setText("");
                    fourthPincodeField.setText("");
                    Toast.makeText(getApplicationContext(), "Password Incorrect", Toast.LENGTH_SHORT).show();
                }
            }

            if (fourthPincodeField.getText().toString().length() > 0 && thirdPincodeField.getText().toString().length() > 0 && secondPincodeField.getText().toString().length() > 0 && firstPincodeField.getText().toString().length() > 0) {
            }
        }

    }

    class BackspaceClickListener implements View.OnClickListener {
        /**
         * Moves focus back one field and clears that field. On the first field it does nothing.
         * The stored digit is overwritten when that field is filled again.
         */
        public void onClick(View v) {
            if (!firstPincodeField.isFocused()) {
                if (secondPincodeField.isFocused()) {
                    firstPincodeField.requestFocus();
                    firstPincodeField.setText("");
                } else if (thirdPincodeField.isFocused()) {
                    secondPincodeField.requestFocus();
                    secondPincodeField.setText("");
                } else if (fourthPincodeField.isFocused()) {
                    thirdPincodeField.requestFocus();
                    thirdPincodeField.setText("");
                }
            }
        }
    }

    protected void configurePinField(EditText pincodeField) {
        // Installs the shared filter array, so pincodeFilters must already be built. The password
        // transformation shows each digit as a dot.
        pincodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        pincodeField.setFilters(this.pincodeFilters);
        pincodeField.setOnTouchListener(this.clearTouchListener);
        pincodeField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    protected void onUnlockSuccess() {

        // hook called after a correct pin; does nothing here
    }

    class ClearOnTouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            // Clears the touched field, then returns false so the field still handles the touch
            // normally.
            if (v instanceof EditText) {
                ((EditText) v).setText("");
            }
            return false;
        }
    }

    class DigitInputFilter implements InputFilter {

        /**
         * Returning null keeps the edit, "" rejects it and any other text replaces it. For
         * example, "7" passes, "a" fails to parse and returns "", and a two-character paste is
         * rejected by the length check.
         */
        public CharSequence filter(
                CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source.length() > 1) {
                return ""; // block pasting of multi-character strings
            } else if (source.length() == 0) {
                return null; // do not block deleting characters
            }

            try {
                // don't allow non-digit input
                int intValue = Integer.parseInt(source.toString());

                if (intValue >= 0 && intValue <= 9) {
                    return String.valueOf(intValue);
                }
            } catch (NumberFormatException nfe) {
            }

            return "";
        }
    }


    public void vibrateFeedback() {
        // Vibrates for 100 ms, and only when vibration is enabled in settings. The vibrator is set
        // in setupKeyboardLayout, whose keypad listener is the only caller shown.
        if (settings.isVibrateEnabled()) {
            vibrator.vibrate(100); // vibrate 100ms
        }
    }

    /**
     * Builds the wheel lock. It sets up four digit wheels, the clock and date, and the background
     * image, then checks the wheels once.
     */
    private void setupPasswordLayout() {


        backgroundImage = this.rootView
                .findViewById(R.id.passwordBG);

        // Each start command builds the layout again, so the previous player is released first.
        if (unlockSound != null)
            unlockSound.release();
        unlockSound = MediaPlayer.create(LockscreenViewService.this,
                R.raw.unlock);




        // Each wheel starts at a random digit and re-checks the PIN whenever it changes.
        setupWheel(R.id.passw_1);
        setupWheel(R.id.passw_2);
        setupWheel(R.id.passw_3);
        setupWheel(R.id.passw_4);
        lockState = LockState.getInstance();
        settings = SettingsPreferences
                .getInstance(getApplicationContext());

        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
        String dateNow = formatter.format(currentDate.getTime());
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());


        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());


        timeView = this.rootView
                .findViewById(R.id.time);
        dateView = this.rootView
                .findViewById(R.id.date);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleWidth(80));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleWidth(50));

        timeView.setTypeface(font);
        dateView.setTypeface(font);
        timeView.setText(dateNow);
        dateView.setText(formattedDate);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();

        // In this layout, the clock is pushed down by 120 scaled units.
        linearParams.topMargin = screenScaler.scaleHeight(120);

        // These copies of the stored PIN are kept on the service, but verifyAndUnlock reads
        // settings itself.
        firstDigit = settings.getNo1();
        secondDigit = settings.getNo2();
        thirdDigit = settings.getNo3();
        fourthDigit = settings.getNo4();


        rootView.setBackgroundColor(Color.WHITE);

        // Same image source choice as the keypad layout, including the 1200 px height cap.
        if (!settings.isGalleryEnabled()) {
            final Bitmap res = decodeBase64Bitmap(settings.getImage());
            backgroundImage.setImageBitmap(res);
        } else if (settings.isGalleryEnabled()) {
            final Bitmap res = BitmapFactory.decodeResource(getResources(), settings.getImageRes());

            final Bitmap imageFilteredTmp;
            if (res.getHeight() > 1200) {
                imageFilteredTmp = Bitmap.createScaledBitmap(res, res.getWidth() * 1200 / res.getHeight(), 1200, false);
            } else {
                imageFilteredTmp = res;
            }
            backgroundImage.setImageBitmap(imageFilteredTmp);
        }


        // Runs the check once right away. If the four random starting digits happen to equal the
        // PIN (a 1 in 10,000 chance), the lock is removed at once.
        verifyAndUnlock();


        // initLockView passes this ad bar to ScreenScaler.setupAdBar, so each setup method must
        // assign it.
        this.adBar = this.rootView.findViewById(R.id.adbar);

    }

    private void initLockView() {
        // The font must be loaded before either setup method runs, because both apply it.
        font = Typeface.createFromAsset(getAssets(),
                "Days.otf");
        // This must match inflateLockView's layout choice, because each setup method looks up
        // views by id in that inflated layout.
        if (settings.getLockType().equalsIgnoreCase("")) {
            setupPasswordLayout();
        } else if (settings.getLockType().equalsIgnoreCase("wheel")) {
            setupPasswordLayout();
        } else {
            setupKeyboardLayout();
        }
        screenScaler.setupAdBar(getApplicationContext(), adBar);

        // Starts the clock refresh loop after the layout is ready.
        restartTimer();


    }

    void restartTimer() {
        // The old countdown is cancelled first, so only one refresh loop runs.
        // ClockRefreshTimer.onFinish also calls this method.
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        // The countdown runs for 3000 ms with 1000 ms ticks. Because onTick does nothing, the
        // clock text updates every 3 seconds.
        clockTimer = new ClockRefreshTimer(this, 3000L, 1000L).start();
    }

    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // When the call state becomes idle, the wheel check runs again. For the keypad lock
            // type, verifyAndUnlock matches neither branch and does nothing. Other states are
            // ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:

                    verifyAndUnlock();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    class WheelChangeListener implements OnWheelChangedListener {

        public void onChanged(final AbstractWheel wheel,
                                int oldValue,
                                int newValue) {
            // Every wheel change re-checks all four wheels, so the lock lifts as soon as the last
            // wheel lands on the right digit.
            if (!suppressWheelUpdate) {
                verifyAndUnlock();

            }
        }

    }

    private void setupWheel(int id) {
        final AbstractWheel wheel = findWheel(id);
        // The adapter lists 0 to 9, so each item index equals the digit shown. wheelMatches relies
        // on this.
        AbstractTextAdapter adapter = new NumericWheelAdapter(this, 0, 9);
        adapter.setTextColor(Color.WHITE);
        adapter.setTextSize(screenScaler.scaleWidth(32));
        adapter.setTypeface(font);
        wheel.setViewAdapter(adapter);
        // The start position is a uniform random digit from 0 to 9. Because the wheel is cyclic,
        // scrolling past 9 wraps to 0.
        wheel.setCurrentItem((int) (Math.random() * 10));
        wheel.addChangingListener(wheelChangeListener);
        wheel.addScrollingListener(wheelScrollListener);
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    private AbstractWheel findWheel(int id) {
        return rootView.findViewById(id);
    }

    private boolean isPinCorrect(int pin1, int pin2, int pin3, int pin4) {
        // Stops at the first wheel that does not match.
        return
                wheelMatches(R.id.passw_1, pin1)
                        && wheelMatches(R.id.passw_2, pin2)
                        && wheelMatches(R.id.passw_3, pin3)
                        && wheelMatches(R.id.passw_4, pin4);
    }

    private boolean wheelMatches(int id, int expectedValue) {
        AbstractWheel wheel = findWheel(id);
        // Compares the item index directly with the digit, which is valid because the adapter
        // starts at 0.
        return wheel.getCurrentItem() == expectedValue;
    }

    /**
     * An empty scroll listener, so scrolling adds no behaviour beyond the change listener.
     */
    class NoOpWheelScrollListener implements OnWheelScrollListener {
    }

    private void verifyAndUnlock() {
        // Both wheel lock types run the same check, and the keypad type does nothing here. On a
        // match, the sound starts before the view is removed.
        if (settings.getLockType().equalsIgnoreCase("")) {
            if (isPinCorrect(settings.getNo1()
                    , settings.getNo2()
                    , settings.getNo3()
                    , settings.getNo4())) {
                if (settings.isSoundEnabled()) {
                    unlockSound.start();
                }
                tearDownLock();
            }
        } else if (settings.getLockType().equalsIgnoreCase("wheel")) {
            if (isPinCorrect(settings.getNo1()
                    , settings.getNo2()
                    , settings.getNo3()
                    , settings.getNo4())) {
                if (settings.isSoundEnabled()) {
                    unlockSound.start();
                }
                tearDownLock();
            }
        }
    }


}
