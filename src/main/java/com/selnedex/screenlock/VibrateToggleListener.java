/*
 * Copies a toggle's checked state into the vibrate setting of the settings screen: checked turns
 * vibration on, and unchecked turns it off.
 */
package com.selnedex.screenlock;

import android.widget.CompoundButton;

class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener{

  final SettingActivity activity;
  
  VibrateToggleListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      activity.settings.setVibrateEnabled(true);
    } else {
      activity.settings.setVibrateEnabled(false);
    }
  }
}
