package com.selnedex.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnedex.screenlock.service.LockscreenViewService;

/**
 * The lock's start: it shows the lock overlay and closes at once.
 */
public class LockscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, LockscreenViewService.class));
        finish();
    }
}
