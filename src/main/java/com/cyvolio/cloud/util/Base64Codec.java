package com.cyvolio.cloud.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** Base64 for thunder links: "thunder://" + Base64("AA" + url + "ZZ"). */
public final class Base64Codec {

	private Base64Codec() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** The text a Base64 string holds, without the "AA" ... "ZZ" wrapper of thunder links. */
	public static String decode(String encoded) {
		try {
			String text = new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
			if (text.length() >= 4 && text.startsWith("AA") && text.endsWith("ZZ")) {
				text = text.substring(2, text.length() - 2);
			}
			return text;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
