/*
 * Encrypts and decrypts text with AES in ECB mode and PKCS5 padding under one fixed key, passing
 * the ciphertext as upper-case hex. encrypt writes each byte of the UTF-8 ciphertext as two hex
 * digits, and decrypt parses those pairs back before running the cipher, so its input should come
 * from encrypt. Any failure in either direction is rethrown as IllegalStateException.
 */
package com.cyvolio.video.support.util;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The registration service's text encryption: AES (ECB, PKCS5) with the service's key, written
 * as upper-case hex.
 */
public final class AESEncryptor {

    private static final byte[] KEY = "video.register.k".getBytes();

    private AESEncryptor() {
    }

    public static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] out = c.doFinal(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // %02X prints a negative byte unsigned, e.g. byte -1 gives FF, so every byte
                // becomes exactly two characters.
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String hex) {
        try {
            // Two characters make one byte, so a trailing odd character is ignored; the cast turns
            // values above 127 into negative bytes, e.g. FF gives 255 and then -1.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(c.doFinal(data), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
