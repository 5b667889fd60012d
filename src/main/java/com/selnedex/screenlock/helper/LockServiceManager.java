/*
 * Keeps a lazily created process-wide instance that starts and stops the lock screen services
 * through the context fixed by the first getInstance call. Starting launches only
 * LockscreenService, while stopping stops LockscreenViewService first and then LockscreenService.
 */
package com.selnedex.screenlock.helper;

import android.content.Context;
import android.content.Intent;

import com.selnedex.screenlock.service.LockscreenService;
import com.selnedex.screenlock.service.LockscreenViewService;

/**
 * Central class for lockscreen service related issues
 *
 */
public class LockServiceManager {

  // ensure application wide singleton
  private static LockServiceManager instance;
  
  private Context context = null;
  
  private LockServiceManager() {
    this.context = null;
  }

  private LockServiceManager(Context context) {
    this.context = context;
  }
  
  public static LockServiceManager getInstance(Context context) {
    if (instance == null) {
      if (context != null) {
        instance = new LockServiceManager(context);
      } else {
        instance = new LockServiceManager();
      }
    }
    return instance;
  }
  
  public void startServices() {
    context.startService(new Intent(context, LockscreenService.class));
  }
  
  public void stopServices() {
    // Stopping a service that is not running only returns false, so this also works when either
    // service was never started.
    context.stopService(new Intent(context, LockscreenViewService.class));
    context.stopService(new Intent(context, LockscreenService.class));
  }

}
