/*
 * On click, flags the settings screen as picking an image and starts an activity for its result,
 * which comes back to that screen under pickRequestCode.
 */
package com.selnedex.screenlock;

import android.content.Intent;
import android.view.View;

class PickImageClickListener implements View.OnClickListener{

  final SettingActivity activity;
  
  PickImageClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.pickingImage = true;
    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    activity.startActivityForResult(intent, activity.pickRequestCode);
  }
  
}
