/*
 * On click, finishes the settings screen, turns on the gallery setting, and opens the PicItem
 * screen. FLAG_ACTIVITY_CLEAR_TOP brings any existing PicItem instance forward instead of stacking
 * another.
 */
package com.selnedex.screenlock;

import android.content.Intent;
import android.view.View;

class OpenPicItemClickListener implements View.OnClickListener{

  final SettingActivity activity;
  
  OpenPicItemClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
    activity.settings.setGalleryEnabled(true);
    Intent intent = new Intent(activity.getApplicationContext(), PicItem.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }
  
}
