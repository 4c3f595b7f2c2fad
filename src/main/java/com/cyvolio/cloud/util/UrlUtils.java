package com.cyvolio.cloud.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Kinds of download links and file names: magnet, ed2k, torrent, thunder/flashget/qqdl (encoded
 * links), http, and the icon level of a file by its type (the sniffer lists show the matching
 * picture of a level-list).
 */
public final class UrlUtils {

	private static final Pattern ED2K = Pattern.compile("^ed2k://\\|file\\|[^|]+\\|\\d+\\|[0-9a-fA-F]{32}\\|.*",
			Pattern.CASE_INSENSITIVE);

	private UrlUtils() {
	}

	private static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.US);
	}

	private static boolean endsWith(String s, String... extensions) {
		String name = lower(s);
		int q = name.indexOf('?');
		if (q >= 0 && !name.startsWith("magnet:")) {
			name = name.substring(0, q);
		}
		for (String e : extensions) {
			if (name.endsWith("." + e)) {
				return true;
			}
		}
		return false;
	}

	/** A query parameter of the link, or null. */
	public static String getParam(String url, String name) {
		if (url == null) {
			return null;
		}
		try {
			return Uri.parse(url).getQueryParameter(name);
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}

	public static boolean isHttpUrl(String url) {
		String u = lower(url);
		return u.startsWith("http://") || u.startsWith("https://");
	}

	public static boolean isMagnetUrl(String url) {
		return lower(url).startsWith("magnet:?");
	}

	public static boolean isEd2kUrl(String url) {
		return lower(url).startsWith("ed2k://");
	}

	public static boolean isEd2kLink(String url) {
		return isEd2kUrl(url);
	}

	/** An ed2k file link with name, size and hash. */
	public static boolean isValidEd2kUrl(String url) {
		return url != null && ED2K.matcher(url.trim()).matches();
	}

	public static boolean isThunderUrl(String url) {
		return lower(url).startsWith("thunder://");
	}

	/** thunder://, flashget:// and qqdl:// links hide the real address. */
	public static boolean isEncodedLink(String url) {
		String u = lower(url);
		return u.startsWith("thunder://") || u.startsWith("flashget://") || u.startsWith("qqdl://");
	}

	public static boolean isTorrent(String name) {
		return endsWith(name, "torrent");
	}

	public static boolean isTorrentUrl(String url) {
		return isTorrent(url);
	}

	/** A link the download engine can take: http(s), ftp, magnet, ed2k or an encoded link. */
	public static boolean isValidUrl(String url) {
		String u = lower(url);
		return isHttpUrl(u) || u.startsWith("ftp://") || isMagnetUrl(u) || isValidEd2kUrl(url) || isEncodedLink(u);
	}

	/** The address a thunder:// link hides ("AA" + address + "ZZ", Base64). */
	public static String decodeThunderUrl(String url) {
		return isThunderUrl(url) ? Base64Codec.decode(url.trim().substring("thunder://".length())) : url;
	}

	/** The address an encoded link hides: thunder, flashget ("[FLASHGET]" ...) or qqdl. */
	public static String decodeLink(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String u = url.trim();
		String l = lower(u);
		if (l.startsWith("thunder://")) {
			return decodeThunderUrl(u);
		}
		String body = null;
		if (l.startsWith("flashget://")) {
			body = u.substring("flashget://".length());
			int amp = body.indexOf('&');
			body = amp >= 0 ? body.substring(0, amp) : body;
		} else if (l.startsWith("qqdl://")) {
			body = u.substring("qqdl://".length());
		}
		if (body == null) {
			return url;
		}
		try {
			String text = new String(Base64.decode(body, Base64.DEFAULT), "UTF-8");
			return text.replace("[FLASHGET]", "");
		} catch (Exception e) {
			return url;
		}
	}

	/** Magnet links. */
	public static boolean isIconLevel12(String name) {
		return isMagnetUrl(name);
	}

	/** Videos. */
	public static boolean isIconLevel0(String name) {
		return endsWith(name, "mp4", "rmvb", "rm", "mkv", "avi", "flv", "wmv", "mov", "3gp", "ts", "mpg", "mpeg", "m4v",
				"f4v", "asf", "vob");
	}

	/** Music. */
	public static boolean isIconLevel1(String name) {
		return endsWith(name, "mp3", "wma", "wav", "flac", "ape", "aac", "ogg", "m4a", "mid");
	}

	/** Pictures. */
	public static boolean isIconLevel2(String name) {
		return endsWith(name, "jpg", "jpeg", "png", "gif", "bmp", "webp");
	}

	/** Android packages. */
	public static boolean isIconLevel4(String name) {
		return endsWith(name, "apk");
	}

	/** Archives. */
	public static boolean isIconLevel5(String name) {
		return endsWith(name, "zip", "rar", "7z", "tar", "gz", "bz2");
	}

	/** Office documents. */
	public static boolean isIconLevel6(String name) {
		return endsWith(name, "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps");
	}

	/** Text. */
	public static boolean isIconLevel7(String name) {
		return endsWith(name, "txt", "log", "ini", "srt", "ass");
	}

	/** PDF and e-books. */
	public static boolean isIconLevel8(String name) {
		return endsWith(name, "pdf", "epub", "chm", "umd");
	}

	/** Programs. */
	public static boolean isIconLevel9(String name) {
		return endsWith(name, "exe", "msi", "bat", "dmg");
	}

	/** Disk images. */
	public static boolean isIconLevel10(String name) {
		return endsWith(name, "iso", "img", "bin", "nrg");
	}
}
