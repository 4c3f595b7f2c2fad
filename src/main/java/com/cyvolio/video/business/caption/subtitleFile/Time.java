package com.cyvolio.video.business.caption.subtitleFile;

/**
 * A point of a subtitle's timeline. {@link #seconds} holds milliseconds from the start.
 */
public class Time {

    public long seconds;

    public Time(long millis) {
        this.seconds = millis;
    }

    /** "hh:mm:ss,mmm" or "hh:mm:ss.mmm" (SRT, TTML), with 1 to 3 fraction digits. */
    public static Time parseClock(String text) {
        String t = text.trim().replace(',', '.');
        String[] hms = t.split(":");
        double s = Double.parseDouble(hms[hms.length - 1]);
        long m = hms.length > 1 ? Long.parseLong(hms[hms.length - 2].trim()) : 0;
        long h = hms.length > 2 ? Long.parseLong(hms[hms.length - 3].trim()) : 0;
        return new Time(Math.round(((h * 60 + m) * 60 + s) * 1000));
    }

    /** "hh:mm:ss:ff" with frames at the given rate (SCC, STL). */
    public static Time parseFrames(String text, double fps) {
        String[] p = text.trim().replace(';', ':').split(":");
        long h = Long.parseLong(p[0]);
        long m = Long.parseLong(p[1]);
        long s = Long.parseLong(p[2]);
        long f = Long.parseLong(p[3]);
        return new Time(((h * 60 + m) * 60 + s) * 1000 + Math.round(f * 1000 / fps));
    }
}
