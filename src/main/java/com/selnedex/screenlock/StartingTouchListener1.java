/*
 * Touch handler for the screen shown after a password is set; it returns true for every event
 * without acting on it, marking each touch as handled.
 */
package com.selnedex.screenlock;

import android.view.MotionEvent;
import android.view.View;

class StartingTouchListener1 implements View.OnTouchListener{
  
  final StartingActivityAfterSetPassword activity;

  StartingTouchListener1(StartingActivityAfterSetPassword activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    
    return true;
  }

}
