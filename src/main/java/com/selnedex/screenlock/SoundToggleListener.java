/*
 * Copies a toggle's checked state into the sound setting of the settings screen: checked turns
 * sound on, and unchecked turns it off.
 */
package com.selnedex.screenlock;

import android.widget.CompoundButton;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener{

  final SettingActivity activity;
  
  SoundToggleListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      activity.settings.setSoundEnabled(true);
    } else {
      activity.settings.setSoundEnabled(false);
    }
  }
  
}
