package com.cyvolio.cloud;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * A scanned download code's link (http://u.scan.example/d?...): the resource's link (b), its name
 * (c) and the code's key (s), which every such link carries.
 */
public class ScanCodeUrl {

	private static final String BASE_URL = "http://u.scan.example/d?";

	public String url;
	public String name;

	/** The code's parts, or null when the link is no download code (other prefix, no key). */
	public static ScanCodeUrl parse(String link) {
		if (link == null || !link.startsWith(BASE_URL)) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		for (String pair : link.substring(BASE_URL.length()).split("&")) {
			String[] kv = pair.split("=");
			if (kv.length == 2) {
				params.put(kv[0], decode(kv[1]));
			}
		}
		if (params.get("s") == null) {
			return null;
		}
		ScanCodeUrl code = new ScanCodeUrl();
		code.url = params.get("b");
		code.name = params.get("c");
		return code;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		} catch (IllegalArgumentException e) {
			return value;
		}
	}
}
