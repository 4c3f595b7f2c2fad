package com.cyvolio.video.business.player.util;

import android.app.Activity;
import android.view.View;

/**
 * Screen helpers of the full-screen player.
 */
public class UIUtil {

    /** The view's left edge in screen pixels. */
    public static int getViewLeftOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /** Hides the status and navigation bars until the user touches the screen. */
    public static void hideSystemUi(Activity activity) {
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
}
