/*
 * String helpers that run UTF-8 bytes through ByteCodec or through a MessageDigest, yielding
 * either ByteCodec output or lowercase hex. When a checked exception is caught, each public method
 * returns its input string unchanged.
 */
package com.cyvolio.stat;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringCodec {

    private static final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[]                  empty      = {};

    public static final String decode(String value) {
        try {
            byte[] bytes = value.getBytes("UTF-8");
            bytes = ByteCodec.decode(bytes);
            value = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignored intentionally
        }
        return value;
    }

    /**
     * Hashes the UTF-8 bytes, passes the digest through ByteCodec.encode and reads the result back
     * as UTF-8.
     */
    public static final String digestEncoded(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(value.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            bytes = ByteCodec.encode(bytes);
            value = new String(bytes, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            // ignored intentionally
        } catch (UnsupportedEncodingException e) {
            // ignored intentionally
        }
        return value;
    }

    /**
     * Each byte becomes two characters, high nibble first; for example, byte 0xA7 (-89 as a Java
     * byte) gives 'a' then '7'. Masking before the shift drops the sign extension of negative
     * bytes.
     */
    private static final char[] toHexChars(byte[] bytes, char[] digits) {
        int src = bytes.length;
        char[] chars = new char[src << 1];
        int index = 0;
        for (int i = 0; i < src; i++) {
            int b = bytes[i];
            chars[(index++)] = digits[((b & 0xF0) >>> 4)];
            chars[(index++)] = digits[(b & 0xF)];
        }
        return chars;
    }

    public static final String encode(String value) {
        try {
            byte[] bytes = value.getBytes("UTF-8");
            bytes = ByteCodec.encode(bytes);
            value = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignored intentionally
        }
        return value;
    }

    public static final String digestHex(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(value.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            // The result has twice as many characters as the digest has bytes.
            value = new String(toHexChars(bytes, digits));
        } catch (NoSuchAlgorithmException e) {
            // ignored intentionally
        } catch (UnsupportedEncodingException e) {
            // ignored intentionally
        }
        return value;
    }


}
