/*
 * Touch handler for the password entry screen that returns true for every event without acting on
 * it, marking each touch as handled.
 */
package com.selnedex.screenlock;

import android.view.MotionEvent;
import android.view.View;

class EnterPasswordTouchListener4 implements View.OnTouchListener{
  
  final EnterPasswordActivity activity;
  
  EnterPasswordTouchListener4(EnterPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    
    return true;
  }

}
