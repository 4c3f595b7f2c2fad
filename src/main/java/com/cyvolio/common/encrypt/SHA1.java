/*
 * Computes SHA-1 digests as raw bytes, or as lowercase hex from the string's default-charset
 * bytes; a missing algorithm gives null or an empty string.
 */
package com.cyvolio.common.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

	public static byte[] encrypt(byte[] text) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			digest = md.digest(text);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return digest;
	}

	public static String encrypt(String text) {
		byte[] digest = encrypt(text.getBytes());
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		if (digest == null) {
			return "";
		}

		// 32 is only the starting capacity: the 20-byte SHA-1 digest yields 40 hex characters, and
		// the builder grows to fit.
		StringBuilder sb = new StringBuilder(32);

		for (byte b : digest) {
			sb.append(hexDigits[(b >> 4) & 0xf]).append(hexDigits[b & 0xf]);
		}

		return sb.toString();
	}
}
