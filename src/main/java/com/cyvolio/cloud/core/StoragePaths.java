package com.cyvolio.cloud.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's folders on external storage (downloads, torrents, icons, crash logs) and the space
 * left there. Every folder path ends with "/", and is made on first use.
 */
public final class StoragePaths {

	static final String ROOT_NAME = "ThunderDownload";

	private StoragePaths() {
	}

	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isStorageAvailable() {
		return isStorageMounted() && getTotalSpace() > 0;
	}

	public static boolean isStorageReady() {
		return isStorageMounted() && Environment.getExternalStorageDirectory().canWrite();
	}

	private static String dir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path.endsWith("/") ? path : path + "/";
	}

	/** The app's own folder on external storage. */
	public static String getRootPath() {
		return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_NAME + "/");
	}

	public static String getDownloadPath() {
		return getRootPath();
	}

	public static String getTorrentDir() {
		return dir(getRootPath() + ".torrent/");
	}

	public static String getTorrentTmpDir() {
		return dir(getTorrentDir() + "tmp/");
	}

	public static String getIconDir() {
		return dir(getRootPath() + ".icons/");
	}

	public static String getIconCacheDir() {
		return dir(getIconDir() + "cache/");
	}

	/** The engine's configuration folder, in the app's private files. */
	public static String getConfigDir(Context context) {
		return dir(context.getFilesDir().getAbsolutePath() + "/config/");
	}

	/** Bytes of the storage that holds downloads. */
	public static long getTotalSpace() {
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			return fs.getBlockCountLong() * fs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0L;
		}
	}

	/** Bytes already in use on that storage. */
	public static long getUsedSpace() {
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			return (fs.getBlockCountLong() - fs.getAvailableBlocksLong()) * fs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0L;
		}
	}
}
