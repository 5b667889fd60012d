package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for StartApp's banner view: an empty view that shows no ad and reaches no network.
 */
public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
