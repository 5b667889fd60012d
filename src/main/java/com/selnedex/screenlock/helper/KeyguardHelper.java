/*
 * Keeps a lazily created process-wide instance that answers two questions: whether the device
 * keyguard is secured, asked through KeyguardManager, and whether the soft keyboard appears to be
 * showing in a given activity. The keyboard check builds a global layout listener and calls it
 * once directly instead of registering it, then compares the height of the root view with the
 * height of the content view. The first getInstance call fixes the stored context, and later calls
 * ignore their argument.
 */
package com.selnedex.screenlock.helper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Centralizes all keyguard specific helping and check methods
 *
 */
public class KeyguardHelper {

  // ensure application wide singleton
  private static KeyguardHelper instance;
  
  private Context context = null;
  
  private KeyguardHelper() {
    this.context = null;
  }

  private KeyguardHelper(Context context) {
    this.context = context;
  }
  
  public static KeyguardHelper getInstance(Context context) {
    if (instance == null) {
      if (context != null) {
        instance = new KeyguardHelper(context);
      } else {
        instance = new KeyguardHelper();
      }
    }
    return instance;
  }
  
  /*
   * Returns true if keyguard screen is secure, false otherwise
   */
  public boolean isKeyguardSecure() {
    KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    if(myKM != null) {
      return myKM.isKeyguardSecure();
    }
    return false;
  }
  
  /*
   * Runs the keyboard layout check on the current layout and returns its flag
   */
  public boolean isKeyboardShown(Context context) {
    // A one-element array lets the listener write a result that this method reads after the call.
    final boolean flag[] = {
      false
    };
    // The argument must be an Activity; any other Context throws ClassCastException here.
    final View activityRootView = ((Activity)context).getWindow().getDecorView().findViewById(
        android.R.id.content);
    ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new KeyboardVisibilityListener(activityRootView, flag);
    keyboardLayoutListener.onGlobalLayout();
    return flag[0];
  }
  
  
  class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View activityRootView;
    final boolean[] flag;
    
    KeyboardVisibilityListener(View activityRootView, final boolean[] flag) {
      this.activityRootView = activityRootView;
      this.flag = flag;
    }
    
    @Override
    public void onGlobalLayout() {

      int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
      // A gap above 100 pixels counts as a shown keyboard. For example, a 1920 root minus a 1200
      // content view gives 720, so the result is true. The flag is only ever set, never cleared.
      if (heightDiff > 100) {
        flag[0] = true;
      }
    }
  }
}
