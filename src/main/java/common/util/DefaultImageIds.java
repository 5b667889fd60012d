package common.util;

import com.selnedex.screenlock.R;

/**
 * The lock backgrounds bundled with the app, in the order the theme grid shows them.
 */
public class DefaultImageIds {

    public static final int[] IMAGE_IDS = {
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4
    };
}
