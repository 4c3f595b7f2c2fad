package com.cyvolio.video.business.player.util;

import java.util.Locale;

/**
 * Play positions (milliseconds) as text.
 */
public class TimeUtil {

    /** Hours, minutes and seconds: 01:02:03. */
    public static final int DEFAULT_FORMAT = 0;

    /** Minutes and seconds, minutes counting past the hour: 62:03. */
    public static final int MINUTE_FORMAT = 1;

    public static String formatTime(int milliseconds, int format) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        int seconds = milliseconds / 1000;
        if (format == MINUTE_FORMAT) {
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
