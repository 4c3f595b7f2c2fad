package com.cyvolio.video.business.setting.util;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.support.util.FileSizeFormater;
import com.cyvolio.video.support.util.FileUtil;

import java.io.File;

/** The folders the settings screen shows and clears. */
public final class SettingUtil {

    private SettingUtil() {
    }

    /** The app's cache folder (images, pages), which "clear cache" empties. */
    public static String getCacheDirPath() {
        File dir = VideoApplication.appContext.getCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /** Where downloads go when no folder was chosen. */
    public static String getDefaultDownloadPath() {
        return new File(FileUtil.getStorageDir(VideoApplication.appContext), "download").getAbsolutePath();
    }

    /** Bytes of all files under the folder. */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    /** Deletes everything under the folder; the folder stays. */
    public static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDir(f);
            }
            f.delete();
        }
    }

    public static String formatSize(int size) {
        return FileSizeFormater.formatSize(size);
    }
}
