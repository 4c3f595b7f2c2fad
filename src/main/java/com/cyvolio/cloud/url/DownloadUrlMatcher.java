package com.cyvolio.cloud.url;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;

import java.util.Locale;

/**
 * Whether a link points at something to download rather than a page: by the extension of its
 * path (query and fragment left out), or by a download-only scheme.
 */
public final class DownloadUrlMatcher {

	private DownloadUrlMatcher() {
	}

	/** The link's path part, without query or fragment. */
	static String pathOf(String url) {
		if (url == null) {
			return "";
		}
		int end = url.length();
		int q = url.indexOf('?');
		if (q >= 0) {
			end = q;
		}
		int h = url.indexOf('#');
		if (h >= 0 && h < end) {
			end = h;
		}
		return url.substring(0, end);
	}

	private static FileCategory categoryOf(String url) {
		return FileCategoryResolver.getCategory(pathOf(url));
	}

	/** A video or audio file. */
	public static boolean isMediaUrl(String url) {
		FileCategory c = categoryOf(url);
		return c == FileCategory.E_VIDEO_CATEGORY || c == FileCategory.E_MUSIC_CATEGORY;
	}

	/** A document, archive or torrent file. */
	public static boolean isFileUrl(String url) {
		FileCategory c = categoryOf(url);
		return c == FileCategory.E_BOOK_CATEGORY || c == FileCategory.E_ZIP_CATEGORY
				|| c == FileCategory.E_TORRENT_CATEGORY;
	}

	/** An installable package. */
	public static boolean isPackageUrl(String url) {
		return categoryOf(url) == FileCategory.E_SOFTWARE_CATEGORY;
	}

	/** A link only a downloader opens: magnet, ftp, thunder or ed2k. */
	public static boolean isDirectDownloadUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.toLowerCase(Locale.US);
		return u.startsWith("magnet:") || u.startsWith("ftp://") || u.startsWith("thunder://") || u.startsWith("ed2k://");
	}
}
