package com.cyvolio.cloud.space.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a contact's phone number into the key the friend service knows it by, so the number
 * itself is never sent: the MD5 of the digits, in lower-case hex.
 */
public final class ContactEncoder {
    private ContactEncoder() {
    }

    public static String encode(byte[] phone) {
        StringBuilder digits = new StringBuilder();
        for (byte b : phone) {
            if (b >= '0' && b <= '9') {
                digits.append((char) b);
            }
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(digits.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
