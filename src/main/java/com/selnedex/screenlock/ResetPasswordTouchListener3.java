/*
 * Touch handler for the password reset screen that returns true for every event without acting on
 * it, marking each touch as handled.
 */
package com.selnedex.screenlock;

import android.view.MotionEvent;
import android.view.View;

class ResetPasswordTouchListener3 implements View.OnTouchListener{
  
  final ResetPasswordActivity activity;

  ResetPasswordTouchListener3(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    
    return true;
  }

}
