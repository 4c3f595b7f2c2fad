package com.cyvolio.video.support.util;

import android.os.StatFs;

import java.io.File;

/**
 * Free space of a storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Bytes free at the path (its nearest existing folder); 0 when there is none. */
    public static long getAvailableSize(String path) {
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (f == null) {
            return 0;
        }
        StatFs fs = new StatFs(f.getPath());
        return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
    }
}
