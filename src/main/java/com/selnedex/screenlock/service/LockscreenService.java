/*
 * Runs a started, unbound service that shows LockscreenActivity and keeps showing it. Each start
 * command registers a screen-off receiver, launches the activity when an intent is delivered, and
 * rebuilds a keyguard lock whose state follows KeyguardHelper's secure check. When the screen
 * turns off and no call is ringing or active, the receiver stops LockscreenViewService, relaunches
 * the activity and finishes ScreenScaler.currentActivity. Destroying the service unregisters the
 * receiver and re-enables the keyguard, so the receiver registration and keyguardLock are the
 * state these calls share.
 */
package com.selnedex.screenlock.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selnedex.screenlock.LockscreenActivity;
import com.selnedex.screenlock.helper.KeyguardHelper;

public class LockscreenService extends Service {
    private final String tag = "LockscreenService";

    private int startId = 0;
    /**
     * Set to the service itself in onCreate; launchLockActivity and the receiver both use it, so
     * neither may run before onCreate.
     */
    private Context context = null;
    /**
     * One receiver instance lives as long as the service; it is registered on start commands and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    private void launchLockActivity() {
        Intent i = new Intent(context, LockscreenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task of its own to
        // start the activity into.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // The receiver's own context parameter shadows the field, so the outer service
                // context is named explicitly here.
                stopService(new Intent(LockscreenService.this.context, LockscreenViewService.class));
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only CALL_STATE_IDLE is handled; while a call is ringing or off hook, nothing is
                // launched.
                switch (tm.getCallState()) {
                    // Idle case
                    case TelephonyManager.CALL_STATE_IDLE: {
                        launchLockActivity();
                        // A failure while finishing the other activity is printed and swallowed,
                        // so the receiver still returns normally.
                        try {
                            if (common.util.ScreenScaler.currentActivity != null)
                                common.util.ScreenScaler.currentActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
    }

    public LockscreenService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    @Override
    public void onDestroy() {
        // Stops screen-off relaunches first, then restores the system keyguard through the current
        // lock.
        updateScreenOffReceiver(false);
        setKeyguardEnabled(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("tag", "Onstart lock screen");
        this.startId = startId;

        updateScreenOffReceiver(true);
        // A restarted sticky service receives a null intent; it then skips the launch but still
        // registers the receiver and applies the lock state.
        if (intent != null) {
            launchLockActivity();
        } else {
            Log.d(tag, "LockscreenService onStartCommand intent NOT existed");
        }

        applyLockState();

        // START_STICKY asks the system to recreate the service after it is killed, which is the
        // source of the null intent handled above.
        return Service.START_STICKY;
    }

    /**
     * Drops any earlier manager and lock and builds fresh ones on every start command. The earlier
     * lock is re-enabled first, as a lock dropped while disabled could not turn the keyguard back on.
     */
    private void createKeyguardLock() {
        if (keyguardManager != null) {
            keyguardManager = null;
        }
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
            keyguardLock = keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
        }
    }

    private void updateScreenOffReceiver(boolean onOff) {
        if (onOff) {
            IntentFilter f = new IntentFilter();
            f.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, f);
        } else {
            if (screenOffReceiver != null)
                unregisterReceiver(screenOffReceiver);
        }
    }

    /**
     * createKeyguardLock must run first so that setKeyguardEnabled acts on the fresh lock rather
     * than an older one.
     */
    private void applyLockState() {
        createKeyguardLock();

        // A secure keyguard stays enabled; an insecure one is disabled, leaving only the custom
        // lock screen.
        if (KeyguardHelper.getInstance(context).isKeyguardSecure()) {
            setKeyguardEnabled(true);
        } else {
            setKeyguardEnabled(false);
        }
    }

    /**
     * Enabling is skipped when there is no lock, and disabling is skipped when there is no
     * manager.
     */
    private void setKeyguardEnabled(boolean enable) {
        if (enable) { //enable
            if (keyguardLock != null)
                keyguardLock.reenableKeyguard();
        } else { //disable
            if (keyguardManager != null)
                keyguardLock.disableKeyguard();
        }
    }
}
