/*
 * Keeps the lock screen clock current: when each countdown ends, it writes the time as "hh:mm"
 * into the service's time view and has the service start a new countdown.
 */
package com.selnedex.screenlock.service;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class ClockRefreshTimer extends CountDownTimer {
	final LockscreenViewService lockscreenService;

	ClockRefreshTimer(LockscreenViewService lockscreenViewService, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.lockscreenService = lockscreenViewService;
	}

	public void onTick(long millisUntilFinished) {

	}

	public void onFinish() {
		Calendar currentDate = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
		String dateNow = formatter.format(currentDate.getTime());

		lockscreenService.timeView.setText(dateNow);
		// This replaces this timer with a fresh one, so the refresh keeps repeating until
		// tearDownLock cancels it.
		lockscreenService.restartTimer();
	}
}
