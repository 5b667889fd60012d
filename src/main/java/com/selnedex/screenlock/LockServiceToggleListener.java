package com.selnedex.screenlock;

import android.widget.CompoundButton;

import com.selnedex.screenlock.helper.LockServiceManager;

class LockServiceToggleListener implements CompoundButton.OnCheckedChangeListener{

  final SettingActivity activity;
  
  LockServiceToggleListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The setting is saved before the services are started or stopped.
    if(isChecked) {
      // enable the lock in settings and start the lock screen service
      activity.settings.setLocked(true);
      LockServiceManager.getInstance(activity).startServices();
    } else {
      // disable the lock in settings and stop the lock screen services
      activity.settings.setLocked(false);
      // Stopping ends LockscreenViewService as well as LockscreenService; starting launches only
      // LockscreenService.
      LockServiceManager.getInstance(activity).stopServices();
    }
  }
}
