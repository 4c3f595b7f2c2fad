/*
 * Turns a string into the Base64 form of its AES/CBC/PKCS5 ciphertext under a fixed key string and
 * a fixed IV, so the same input always gives the same output. If any step in the cipher path
 * throws, null is returned.
 */
package com.cyvolio.video.business.mine.recommed.util;

import com.cyvolio.video.business.mine.pay.alipay.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

	/**
	 * The argument named key is the text that gets encrypted; the key comes from the local
	 * constant.
	 */
	public static String encrypt(String key){
		String initAlert = "PLACEHOLDER_SECRET_KEY";
		return encryptAes(key, initAlert);
	}
	
	/**
	 * 字符串加密
	 */
	private static String encryptAes(String key, String initAlert) {
		String encryptStr = null;
		// AES-128-CBC加密模式，密钥补齐或截断为16字节
		try {
			// 获得相应的算法工具
			SecretKeySpec keySpec = new SecretKeySpec(toAesKey(initAlert),
					"AES");
			// 16个字节的向量
			IvParameterSpec ivParameterSpec = new IvParameterSpec(
					"0102030405060708".getBytes("utf-8"));
			// 实例化
			Cipher cipher = Cipher
					.getInstance("AES/CBC/PKCS5Padding");
			// 加密
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
			encryptStr = Base64.encode(cipher
					.doFinal(key.getBytes("utf-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 返回加密后的数据
		return encryptStr;
	}
	
	/**
	 * 生成AES码
	 */
	private static byte[] toAesKey(String key) throws UnsupportedEncodingException {
		// Works by recursion until the UTF-8 length is 16: a 10-byte ASCII string gets six "0"
		// characters appended, and a 20-character ASCII string loses its last four characters.
		byte[] keyByte = key.getBytes("utf-8");
		if(keyByte.length != 16){
			if(keyByte.length < 16){
				key += "0";
				keyByte = toAesKey(key);
			}else if(keyByte.length > 16){
				// This trims a whole character, so a multi-byte last character can drop below 16
				// bytes, after which padding takes over.
				key = key.substring(0, key.length() - 1);
				keyByte = toAesKey(key);
			}
		}
		return keyByte;
	}
}
