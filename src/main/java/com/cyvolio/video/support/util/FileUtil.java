package com.cyvolio.video.support.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** The app's folder on external storage, or its private files folder when there is none. */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
