/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes the 16 digest bytes as hex, high digit
 * first; null is hashed as empty text.
 */
package com.cyvolio.cloud.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 the servers expect for signatures, passwords and ids: 32 lower-case hex digits.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking after the shift drops the sign extension: byte 0xF3 gives (b >> 4) & 15
                // = 15 and b & 15 = 3, written "f3".
                sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
