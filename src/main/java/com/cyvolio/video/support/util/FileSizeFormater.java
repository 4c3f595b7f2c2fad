package com.cyvolio.video.support.util;

/**
 * Byte counts for display.
 */
public final class FileSizeFormater {

    private FileSizeFormater() {
    }

    /** With two decimals, e.g. 1.50MB. */
    public static String formatSize(long size) {
        return PhoneUtil.formatSize(size, 2);
    }

    public static String formatSize(long size, int decimals) {
        return PhoneUtil.formatSize(size, decimals);
    }
}
