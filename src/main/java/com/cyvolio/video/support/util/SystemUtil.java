package com.cyvolio.video.support.util;

import android.util.DisplayMetrics;

import com.cyvolio.video.VideoApplication;

/** Facts about the device the application runs on. */
public final class SystemUtil {

    private SystemUtil() {
    }

    /** The screen's size and density. */
    public static DisplayMetrics getDisplayMetrics() {
        return VideoApplication.appContext.getResources().getDisplayMetrics();
    }
}
