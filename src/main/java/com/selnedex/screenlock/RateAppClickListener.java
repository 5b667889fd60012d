/*
 * On click, opens this app's listing by appending its package name to the scaler's market link
 * prefix. If no installed activity can handle that link, it tries again with the scaler's web link
 * prefix.
 */
package com.selnedex.screenlock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppClickListener implements View.OnClickListener{

  final SettingActivity activity;
  
  RateAppClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.scaler.marketUrlPrefix() 
          + activity.getPackageName()));
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) { 
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(activity.scaler.webUrlPrefix() + activity.getPackageName())));
    }
  }
  
}
