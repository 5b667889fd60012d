/*
 * Builds a plain-text ACTION_SEND intent carrying the settings screen's shareMessage and starts it
 * through a system chooser titled "Share via".
 */
package com.selnedex.screenlock;

import android.content.Intent;
import android.view.View;

class ShareAppClickListener implements View.OnClickListener{

  final SettingActivity activity;
  
  ShareAppClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Lets the user pick the app that sends the share message.
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    // shareMessage is read at click time, so whatever text the activity holds then is what gets
    // sent.
    intent.putExtra(Intent.EXTRA_TEXT, activity.shareMessage);
    activity.startActivity(Intent.createChooser(intent, "Share via"));
  }
  
}
