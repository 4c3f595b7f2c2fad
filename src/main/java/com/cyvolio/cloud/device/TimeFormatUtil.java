package com.cyvolio.cloud.device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the screens and reports show them.
 */
public final class TimeFormatUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private TimeFormatUtil() {
    }

    /** A time in ms as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getFormattedTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    /** Now, fit for a file name: "yyyyMMdd-HHmmss". */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" (or its date alone) in ms; 0 when it can't be read. */
    public static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        String[] patterns = {DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.US).parse(text.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String format(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
