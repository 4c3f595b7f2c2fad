package com.cyvolio.cloud.space.model;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The space protocol's body encryption: AES (ECB, PKCS#5 padding) under the MD5 of the packet's
 * first eight header bytes.
 */
final class Crypto {

	private Crypto() {
	}

	static byte[] deriveKey(String header) throws GeneralSecurityException {
		return MessageDigest.getInstance("MD5").digest(header.getBytes());
	}

	static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c;
	}
}
