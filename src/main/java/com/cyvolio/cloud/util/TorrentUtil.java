package com.cyvolio.cloud.util;

import com.cyvolio.cloud.createtask.TorrentSeed;
import com.cyvolio.cloud.service.DownloadEngine;

import java.io.File;
import java.util.Locale;

/**
 * What kind of file a name stands for, by its extension, and the names torrents and paths give.
 */
public final class TorrentUtil {

	private static final String[] VIDEO = { ".mp4", ".mkv", ".avi", ".rmvb", ".rm", ".flv", ".mov", ".wmv", ".3gp",
			".mpg", ".mpeg", ".ts", ".m4v", ".f4v", ".asf", ".vob", ".webm" };

	private TorrentUtil() {
	}

	private static String lower(String name) {
		return name == null ? "" : name.toLowerCase(Locale.US);
	}

	public static boolean isTorrentFile(String name) {
		return lower(name).endsWith(".torrent");
	}

	public static boolean isApkFile(String name) {
		return lower(name).endsWith(".apk");
	}

	public static boolean isVideoFile(String name) {
		String n = lower(name);
		for (String ext : VIDEO) {
			if (n.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A torrent's content name (its folder, or its one file) as the download engine reads it; else the last
	 * part of a path, without folders and without a ".torrent" extension.
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		DownloadEngine engine = DownloadEngine.getInstance();
		TorrentSeed seed = engine == null ? null : engine.getTorrentSeedInfohash(path, 5);
		return seed != null ? seed.title : new File(path).getName().replaceFirst("(?i)\\.torrent$", "");
	}
}
