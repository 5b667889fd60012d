/*
 * Touch listener for the third PIN field. It consumes every touch so that field can be filled only
 * through the keypad.
 */
package com.selnedex.screenlock.service;

import android.view.MotionEvent;
import android.view.View;

class PincodeThreeTouchBlocker implements View.OnTouchListener {
	final LockscreenViewService lockscreenService;

	PincodeThreeTouchBlocker(LockscreenViewService lockscreenService) {
		this.lockscreenService = lockscreenService;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
