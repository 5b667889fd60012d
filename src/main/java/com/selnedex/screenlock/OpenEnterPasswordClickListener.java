/*
 * On click, finishes the settings screen and opens the password entry screen;
 * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and finishes the
 * activities above it.
 */
package com.selnedex.screenlock;

import android.content.Intent;
import android.view.View;

class OpenEnterPasswordClickListener implements View.OnClickListener{

  final SettingActivity activity;
  
  OpenEnterPasswordClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
    Intent intent = new Intent(activity.getApplicationContext(), EnterPasswordActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }
  
}
