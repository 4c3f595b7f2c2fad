package com.cyvolio.video.support.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** A time in seconds since the epoch, in the pattern. */
    public static String formatDate(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** A date text in one pattern, written in another; the text itself when it does not parse. */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
