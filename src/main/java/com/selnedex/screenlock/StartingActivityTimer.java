/*
 * Refreshes the time text of the screen shown after a password is set whenever a countdown
 * finishes, then has that screen restart its timer; individual ticks do nothing.
 */
package com.selnedex.screenlock;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartingActivityTimer extends CountDownTimer{

  final StartingActivityAfterSetPassword activity;
  
  StartingActivityTimer(StartingActivityAfterSetPassword activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onFinish() {
    Calendar c = Calendar.getInstance();
    // The hh pattern gives a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
    SimpleDateFormat df = new SimpleDateFormat("hh:mm");
    String formattedDate = df.format(c.getTime());
    activity.timeText.setText(formattedDate);
    activity.restartTimer();
  }

  @Override
  public void onTick(long millisUntilFinished) {
  }

}
