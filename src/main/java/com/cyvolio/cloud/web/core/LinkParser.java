/*
 * Scans free text for download links and wraps each distinct one in a DownData with a display name
 * and no source page. A non-http link always counts. An http(s) link counts only when it ends in a
 * listed file extension, optionally followed by a query.
 */
package com.cyvolio.cloud.web.core;

import com.cyvolio.cloud.url.DownData;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the download links in a text (a comment, a pasted message): thunder://, ed2k:// and
 * magnet: links and http(s) links to files, each once, in the order they appear.
 */
public final class LinkParser {

	/**
	 * An http(s) match stops before a trailing period, comma, bracket or similar, so a link that
	 * ends a sentence loses that punctuation; an ed2k match runs lazily up to the first "|/".
	 */
	private static final Pattern LINK = Pattern.compile(
			"(thunder://[A-Za-z0-9+/=]+|ed2k://\\|file\\|[^\\s]+?\\|/|magnet:\\?[^\\s]+|https?://[^\\s\"'<>]*[^\\s\"'<>.,;:!?)\\]}])",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern FILE = Pattern.compile(
			"\\.(mp4|mkv|avi|rmvb|rm|flv|wmv|mov|3gp|mp3|apk|zip|rar|7z|exe|torrent|iso)(\\?.*)?$",
			Pattern.CASE_INSENSITIVE);

	private LinkParser() {
	}

	public static List<DownData> parseUrls(String text) {
		List<DownData> list = new ArrayList<DownData>();
		if (text == null) {
			return list;
		}
		Set<String> seen = new LinkedHashSet<String>();
		Matcher m = LINK.matcher(text);
		while (m.find()) {
			String url = m.group(1);
			boolean http = url.regionMatches(true, 0, "http", 0, 4);
			if ((!http || FILE.matcher(url).find()) && seen.add(url)) {
				list.add(new DownData(nameOf(url), url, null));
			}
		}
		return list;
	}

	static String nameOf(String url) {
		if (url.regionMatches(true, 0, "ed2k://", 0, 7)) {
			String[] parts = url.split("\\|");
			return parts.length > 2 ? parts[2] : url;
		}
		if (url.regionMatches(true, 0, "magnet:", 0, 7)) {
			Matcher dn = Pattern.compile("[?&]dn=([^&]+)").matcher(url);
			if (dn.find()) {
				try {
					return URLDecoder.decode(dn.group(1), "UTF-8");
				} catch (Exception e) {
					return dn.group(1);
				}
			}
			return url;
		}
		return ThunderWebView.nameOf(url);
	}
}
