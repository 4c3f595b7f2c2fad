/*
 * Finds and checks storage locations: the default external storage and one extra volume found by
 * running df and parsing its output. The extra volume is searched for once and kept in static
 * fields, storagePath holding the chosen path and searchDone marking that a search has run, so
 * later calls only re-check that path. Space figures come from StatFs, and a path that is empty,
 * missing, not a directory or a symlink measures 0, which callers treat as unusable. An external
 * storage state of "checking" makes storage count as unavailable.
 */
package com.cyvolio.cloud.device;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cyvolio.cloud.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageUtil {

	private static String storagePath = "";
	private static boolean searchDone = false;
	private static String tag = StorageUtil.class.getSimpleName();

	public StorageUtil() {
	}

	/**
	 * 获取指定目录所在存储的总空间，符号链接或不存在的目录返回0
	 */
	public static long getTotalSpace(String path) {
		// The result is in bytes: block count times block size, kept as a long, e.g. 1,000,000
		// blocks of 4096 bytes is 4,096,000,000, which does not fit in an int.
		long totalSpace = 0;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			boolean isSymlink = false;
			try {
				// If the symlink test throws, the path is treated as not a symlink and still
				// measured.
				isSymlink = FileUtil.isSymlink(file);
			} catch (IOException e) {

				e.printStackTrace();
			}
			if (file.exists() && file.isDirectory() && !isSymlink) {
				StatFs fs = new StatFs(path);
				long blockSize = fs.getBlockSize();
				long blocks = fs.getBlockCount();
				totalSpace = blocks * blockSize;
			}
		}
		return totalSpace;
	}

	/**
	 * 获取默认外置存储以外的其他存储位置，只搜索一次
	 */
	public static String getStoragePath() {
		// While storage is being checked, the cached value is returned without validation.
		if (isChecking()) {// 正在检测
			return storagePath;// 不可见，不能用
		}

		if (!TextUtils.isEmpty(storagePath)) {
			File f = new File(storagePath);
			// A cached path is re-checked on every call and gives "" once it has no space or no
			// longer exists, though the cached value itself stays.
			if (getTotalSpace(storagePath) == 0 || !f.exists()) {// 异常
				return "";
			}
		} else if (searchDone) {// 不存在其他盘符
			return storagePath;
		} else {
			// Set before the search, so a search that fails or finds nothing is not repeated until
			// resetStoragePath.
			searchDone = true;
			// 获取默认外置存储位置
			String defaultPath = getExternalStoragePath();
			long defaultTotal = getTotalSpace(defaultPath);
			// 通过df命令找出所有可能的存储位置
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			BufferedReader in = null;
			String line;
			try {
				process = runtime.exec("df");
				in = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				String[] tmp = null;
				while ((line = in.readLine()) != null) {
					// Splitting on single spaces leaves empty tokens between padded columns; they
					// fail the prefix test below and are skipped.
					tmp = line.split(" ");
					if (tmp != null) {
						for (int i = 0; i < tmp.length; i++) {
							String readPath = tmp[i].trim();
							if (((readPath.startsWith(File.separator + "mnt")) || (readPath
									.startsWith(File.separator + "storage")))) {
								// Trailing colons that df may print after a mount point are
								// stripped.
								while (readPath.endsWith(":")) {
									readPath = readPath.substring(0,
											readPath.length() - 1);
								}
								String slashedPath = readPath;
								if (!slashedPath.endsWith(File.separator)) {
									slashedPath = slashedPath + File.separator;
								}

								// Both paths get a trailing separator before comparing, so
								// "/storage/x" and "/storage/x/" count as the same location as the
								// default.
								String hastyPath = defaultPath;
								if (!hastyPath.endsWith(File.separator)) {
									hastyPath = hastyPath + File.separator;
								}
								if (hastyPath.equals(slashedPath)
										|| "/mnt/secure/asec".equals(readPath)) {
									continue;
								}
								long totalSpace = getTotalSpace(readPath);
								// A volume with the same total size as the default storage is
								// treated as the default mounted somewhere else and skipped.
								if ((totalSpace == 0) || (totalSpace == defaultTotal)
										|| (totalSpace <= 0)) {
									continue;
								}

								File f = new File(readPath);
								boolean isSymlink = FileUtil.isSymlink(f);
								if (!isSymlink && f.exists()
										&& f.canRead() && f.canWrite()) {
									// Each qualifying line overwrites the result, so the last
									// readable, writable, non-symlink volume in df's output is the
									// one kept.
									storagePath = readPath;
									if (!storagePath.endsWith(File.separator)) {
										storagePath = storagePath + File.separator;
									}
								}

							}
						}
					}
				}
				process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (process != null) {
					process.destroy();
				}
			}
		}
		return storagePath;
	}
	
	/**
	 * 获取指定目录所在存储的可用空间，符号链接或不存在的目录返回0
	 */
	public static long getAvailableSpace(String path) {
		long totalSpace = 0;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			boolean isSymlink = false;
			try {
				isSymlink = FileUtil.isSymlink(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (file.exists() && file.isDirectory() && !isSymlink) {
				// Uses available blocks instead of the block count, so the value is the free
				// space, in bytes, not the total.
				StatFs fs = new StatFs(path);
				long blockSize = fs.getBlockSize();
				long blocks = fs.getAvailableBlocks();
				totalSpace = blocks * blockSize;
			}
		}
		return totalSpace;
	}

	/**
	 * 重置存储位置，重新搜索
	 */
	public static void resetStoragePath() {
		// A new search only runs when no path is cached, since a non-empty storagePath takes the
		// validation branch first.
		searchDone = false;
		getStoragePath();
	}

	/**
	 * 获取默认外置存储路径（以"/"结尾），不可用时返回空串
	 */
	public static String getExternalStoragePath() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		if (sdcard != null && !sdcard.endsWith("/")) {
			sdcard += "/";
			// A path that did not end in "/" gets one added and is then cleared to "" if storage
			// is being checked or measures 0 bytes.
			if (isChecking()) {
				sdcard = "";// 不可见，不能用
			} else if (getTotalSpace(sdcard) == 0) {// 异常
				sdcard = "";
			}
		} else if (sdcard != null) {
			sdcard = "";
		}
		return sdcard;
	}

	public static String getStorageDir() {
		return getStoragePath();
	}

	/** Free space below which downloads can't go on. */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

	public static boolean isSdCardUnmounted() {
		return !isMounted();
	}

	/** Less than MIN_FREE_SPACE left where downloads go. */
	public static boolean isStorageInsufficient() {
		// With the threshold of 10 × 1024 × 1024 = 10,485,760 bytes, an empty storage path
		// measures 0 and counts as insufficient whenever storage is mounted.
		return isMounted() && getAvailableSpace(getStoragePath()) < MIN_FREE_SPACE;
	}

	public static boolean isStorageUnavailable() {
		return !isMounted() || isStorageInsufficient();
	}

	public static boolean isMounted() {
		// The checking state counts as not mounted, so isStorageUnavailable reports true then.
		if (isChecking()) {// 正在检测
			return false;// 不可见
		}
		boolean mounted = false;
		try {
			mounted = "mounted".equalsIgnoreCase(Environment
					.getExternalStorageState());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return mounted;
	}

	public static boolean isRemoved() {
		// The checking state counts as removed here, as it also counts as shared below, so storage
		// being checked is never treated as usable.
		if (isChecking()) {// 正在检测
			return true;
		}
		boolean removed = false;
		try {
			removed = "removed".equalsIgnoreCase(Environment
					.getExternalStorageState());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return removed;
	}

	public static boolean isShared() {
		if (isChecking()) {// 正在检测
			return true;
		}
		boolean shared = false;
		try {
			shared = "shared".equalsIgnoreCase(Environment
					.getExternalStorageState());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return shared;
	}

	private static boolean isChecking() {
		boolean checking = false;
		try {
			checking = "checking".equalsIgnoreCase(Environment
					.getExternalStorageState());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return checking;
	}

}
