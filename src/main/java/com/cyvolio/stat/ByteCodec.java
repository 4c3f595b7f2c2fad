package com.cyvolio.stat;

import android.util.Base64;

/** The byte encoding of names and digests in the stat protocol: Base64 without line breaks. */
final class ByteCodec {

	private ByteCodec() {
	}

	static byte[] encode(byte[] bytes) {
		return Base64.encode(bytes, Base64.NO_WRAP);
	}

	/** The bytes a Base64 text holds; bytes that are no Base64 come back as they are. */
	static byte[] decode(byte[] bytes) {
		try {
			return Base64.decode(bytes, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return bytes;
		}
	}
}
