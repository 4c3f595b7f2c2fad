package com.cyvolio.cloud.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encode/decode.
 *
 */
public final class UrlCodec {
	
	/**
	 * Enode the given url to thunder protocol.
	 * @param url - the url to be encoded
	 * @return the thunder url
	 */
	public static String encodeThunderUrl(String url) {
		// The url is wrapped in "AA" and "ZZ" before Base64. getBytes uses the platform default
		// charset.
		String myurl = "AA" + url + "ZZ";
		byte[] mybyte = myurl.getBytes();
		return "thunder://" + Base64Codec.encode(mybyte);
	}
	
	/**
	 * Decode the given string with specified encoding. 
	 * @param str - the string to be decoded
	 * @param encodeType - the encoding type used
	 * @return the decoded string, or null if encode type is not supported
	 */
	public static String urlDecode(String str, String encodeType) {
		String result = null;
		try {
			// A null input, an unsupported encoding or a malformed escape all yield null.
			if(str != null) result = URLDecoder.decode(str, encodeType);
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * Encode the given string  with specified encoding.
	 * @param str - the string to be encoded
	 * @param encodeType - the encoding type used
	 * @return the encoded string, or null if encode type is not supported
	 */
	public static String urlEncode(String str, String encodeType) {
		String result = null;
		try {
			// A null input or an unsupported encoding yields null.
			if(str != null) result = URLEncoder.encode(str, encodeType);
		} catch (Exception e) {
			
		}
		return result;
	}
}
