package com.cyvolio.video.business.download.remote.util;

import com.cyvolio.video.support.util.FileSizeFormater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the remote download screens: sizes and speeds of a box's tasks, its free space, the
 * time it last came online.
 */
public class RemoteUtil {

    /** Bytes as a size with the given decimals, e.g. 1.50GB. */
    public static String formatSize(long size, int decimals) {
        return FileSizeFormater.formatSize(size, decimals);
    }

    /** A disk's free bytes; unknown (negative) shows as 0B. */
    public static String formatSpace(long remain) {
        return FileSizeFormater.formatSize(Math.max(remain, 0), 2);
    }

    /** The device's last login (seconds since 1970) as a local date and time. */
    public static String formatLoginTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
