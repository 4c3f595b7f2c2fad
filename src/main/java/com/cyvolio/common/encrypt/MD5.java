/*
 * Computes MD5 digests as raw bytes, or as lowercase hex by hashing the string's default-charset
 * bytes through the byte overload; a missing algorithm gives null or an empty string.
 */
package com.cyvolio.common.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static byte[] encrypt(byte[] text) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text, 0, text.length);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digest;
	}

	public static String encrypt(String text) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		byte[] digest = encrypt(text.getBytes());
		if (digest == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder(32);

		for (byte b : digest) {
			// Masking with 0xf undoes sign extension: byte 0xff shifts to -1 and masks to 15,
			// giving "ff"; the 16 digest bytes fill the 32 characters.
			sb.append(hexDigits[(b >> 4) & 0xf]).append(hexDigits[b & 0xf]);
		}

		return sb.toString();
	}
}
