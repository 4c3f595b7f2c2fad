package com.cyvolio.video.support.util;

/**
 * String checks.
 */
public final class StringEx {

    private StringEx() {
    }

    /** True for null, "" or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
