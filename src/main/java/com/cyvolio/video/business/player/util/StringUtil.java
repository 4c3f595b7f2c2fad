package com.cyvolio.video.business.player.util;

/**
 * Text forms of the play requests' binary keys.
 */
public class StringUtil {

    private static final byte[] HEX = "0123456789ABCDEF".getBytes();

    /** The first length bytes of data as upper-case hex digits (two per byte). */
    public static byte[] encode(byte[] data, int length) {
        byte[] out = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[data[i] & 0x0f];
        }
        return out;
    }
}
