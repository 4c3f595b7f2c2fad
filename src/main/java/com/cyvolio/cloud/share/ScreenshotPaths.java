package com.cyvolio.cloud.share;

import android.os.Environment;

import java.io.File;

/** Where the picture attached to a Weibo share is saved before the share screen reads it. */
public final class ScreenshotPaths {
    private static final String FILE_NAME = "share_screenshot.png";

    private ScreenshotPaths() {
    }

    public static String getScreenshotFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "cloud/.share");
        return new File(dir, FILE_NAME).getAbsolutePath();
    }
}
