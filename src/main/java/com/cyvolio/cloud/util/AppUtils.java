package com.cyvolio.cloud.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.manager.UserManager;

/**
 * Helpers of the XlShare screens around downloads: toasts and the loading dialog (through
 * {@link ToastUtil}), storage and network checks before a download, and file names.
 */
public final class AppUtils {

	/** Less free space than this (bytes) and no download starts. */
	public static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

	private AppUtils() {
	}

	public static void showToast(Context context, String message, int duration) {
		ToastUtil.show(context, message, duration);
	}

	public static void showDialog(Dialog dialog, String message) {
		ToastUtil.showDialog(dialog, message);
	}

	public static void showLoading(Dialog dialog, String message) {
		ToastUtil.showDialog(dialog, message, false);
	}

	public static void dismissDialog(Dialog dialog) {
		ToastUtil.dismissDialog(dialog);
	}

	public static void hideDialog(Dialog dialog) {
		ToastUtil.dismissDialog(dialog);
	}

	public static void hideLoading(Dialog dialog) {
		ToastUtil.dismissDialog(dialog);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isLoggedIn() {
		return UserManager.getInstance().isLoggedIn();
	}

	public static String formatSize(long size, int precision) {
		return ToastUtil.formatSize(size, precision);
	}

	public static String formatSize(String size, int precision) {
		return ToastUtil.formatSize(size, precision);
	}

	public static String formatFileSize(long size, int precision) {
		return ToastUtil.formatSize(size, precision);
	}

	public static boolean isSdCardAvailable() {
		return ToastUtil.isSdCardMounted();
	}

	/** The external storage root, ending in "/". */
	public static String getDataDir() {
		return ToastUtil.getSdCardRoot();
	}

	/** Free bytes on the external storage; 0 when it is not mounted. */
	public static long getFreeSpace() {
		if (!isSdCardAvailable()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** A download may start: storage is there and has room. */
	public static boolean canDownload() {
		return isSdCardAvailable() && getFreeSpace() >= MIN_FREE_SPACE;
	}

	/** A download may start here: there is a network; tells the user when there is none. */
	public static boolean checkDownloadEnvironment(Context context) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, "网络不可用，请检查网络", android.widget.Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * A file name split before its trailing number and extension, so an episode number can go
	 * between: "movie03.mp4" gives {"movie", ".mp4"}; "movie.mp4" gives {"movie", ".mp4"}.
	 */
	public static String[] splitFileName(String fileName) {
		if (fileName == null) {
			return new String[] { "", "" };
		}
		int dot = fileName.lastIndexOf('.');
		String base = dot > 0 ? fileName.substring(0, dot) : fileName;
		String ext = dot > 0 ? fileName.substring(dot) : "";
		int end = base.length();
		while (end > 0 && Character.isDigit(base.charAt(end - 1))) {
			end--;
		}
		return new String[] { base.substring(0, end), ext };
	}
}
