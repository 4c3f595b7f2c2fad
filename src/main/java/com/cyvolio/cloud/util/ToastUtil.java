package com.cyvolio.cloud.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the XlShare screens (action/): toasts (through the common toast), the loading dialog,
 * network and storage checks, and the formatting of sizes, times, texts and links.
 */
public final class ToastUtil {

	private static final Pattern BTIH = Pattern.compile("urn:btih:([0-9a-zA-Z]+)");
	private static long lastOperateTime;

	private ToastUtil() {
	}

	// ---- toasts

	public static void show(Context context, String message, int duration) {
		com.cyvolio.cloud.commonview.ToastUtil.show(context, message, duration);
	}

	public static void showToast(Context context, String message, int duration) {
		show(context, message, duration);
	}

	public static void showToast(Context context, String message) {
		com.cyvolio.cloud.commonview.ToastUtil.show(context, message);
	}

	public static void show(Context context, String message) {
		com.cyvolio.cloud.commonview.ToastUtil.show(context, message);
	}

	/** The text for an error code of the cloud servers. */
	public static String getErrorMessage(int errorCode) {
		switch (errorCode) {
		case 0:
			return "操作成功";
		case -1:
			return "网络连接失败，请检查网络";
		case 1:
			return "服务器繁忙，请稍后重试";
		case 2:
			return "请求参数错误";
		case 3:
			return "登录已失效，请重新登录";
		case 4:
			return "资源不存在";
		default:
			return "操作失败，错误码：" + errorCode;
		}
	}

	// ---- loading dialog

	public static void showDialog(Dialog dialog, String message, boolean cancelable) {
		if (dialog == null) {
			return;
		}
		if (dialog instanceof CommonLoadingDialog) {
			((CommonLoadingDialog) dialog).setMessage(message);
		}
		dialog.setCancelable(cancelable);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void showDialog(Dialog dialog, String message) {
		showDialog(dialog, message, true);
	}

	public static void showLoading(Dialog dialog, String message, boolean cancelable) {
		showDialog(dialog, message, cancelable);
	}

	public static void showLoading(Dialog dialog, String message) {
		showDialog(dialog, message, true);
	}

	public static void showLoadingDialog(Dialog dialog, String message) {
		showDialog(dialog, message, true);
	}

	public static void showProgress(Dialog dialog, String message) {
		showDialog(dialog, message, false);
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void dismissLoading(Dialog dialog) {
		dismissDialog(dialog);
	}

	public static void dismissProgress(Dialog dialog) {
		dismissDialog(dialog);
	}

	/** Hides the screen's loading view (id "loading_layout"), if it has one. */
	public static void hideLoading(Activity activity) {
		int id = activity.getResources().getIdentifier("loading_layout", "id", activity.getPackageName());
		if (id != 0 && activity.findViewById(id) != null) {
			activity.findViewById(id).setVisibility(android.view.View.GONE);
		}
	}

	/** False when the last allowed operation was less than half a second ago (double taps). */
	public static synchronized boolean canOperate() {
		long now = System.currentTimeMillis();
		if (now - lastOperateTime < 500) {
			return false;
		}
		lastOperateTime = now;
		return true;
	}

	// ---- network and device

	private static Context appContext() {
		return BrothersApplication.getAppContext();
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkAvailable(appContext());
	}

	public static boolean hasNetwork() {
		return isNetworkAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtil.isNetworkConnected(context);
	}

	public static boolean isWifiConnected(Context context) {
		return NetworkUtil.isWifiConnected(context);
	}

	/** "wifi", "2g", "3g", "4g" ... or "none". */
	public static String getNetworkType(Context context) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return "none";
		}
		if (NetworkUtil.isActiveNetworkWifi(context)) {
			return "wifi";
		}
		return NetworkUtil.getNetworkGeneration(context);
	}

	public static boolean isTablet() {
		Context c = appContext();
		return (c.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isAndroidGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/** Some models can't play the flv format; they keep the default download format. */
	public static boolean isSpecialDevice() {
		String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.US);
		return model.startsWith("mi ") || model.startsWith("mi-one") || model.contains("xiaomi");
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static String getPeerId() {
		return DeviceInfo.getPeerId();
	}

	public static String getClientId() {
		return DeviceInfo.getClientId();
	}

	public static String getChannel(Context context) {
		return AppConfig.channelId;
	}

	/** Channel and version, as the about screen shows them. */
	public static String getChannelInfo(Context context) {
		return "channel: " + getChannel(context) + "  version: " + DeviceInfo.getVersionName(context);
	}

	// ---- storage

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The external storage root, ending in "/". */
	public static String getSdCardRoot() {
		File dir = Environment.getExternalStorageDirectory();
		String path = dir == null ? appContext().getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
		return path.endsWith("/") ? path : path + "/";
	}

	public static String getSdcardPath() {
		return getSdCardRoot();
	}

	public static String getSdCardPath() {
		return getSdCardRoot();
	}

	public static String getStoragePath() {
		return getSdCardRoot();
	}

	// ---- text and formats

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	/** A time in ms (a long) as its date and time, "yyyy-MM-dd HH:mm". */
	public static String formatTime(long millis) {
		return com.cyvolio.cloud.device.TimeFormatUtil.formatTime(millis);
	}

	/** Seconds (an int: the players' times) as "mm:ss", or "h:mm:ss" from an hour on. */
	public static String formatTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** A byte count with the given number of decimals: "0B", "1.50KB", "12MB" ... */
	public static String formatSize(long size, int precision) {
		if (size <= 0) {
			return "0B";
		}
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) {
			return size + "B";
		}
		return String.format(Locale.US, "%." + precision + "f", value) + units[unit];
	}

	public static String formatSize(String size, int precision) {
		return formatSize(SizeFormatter.toLong(size), precision);
	}

	public static String formatFileSize(long size, int precision) {
		return formatSize(size, precision);
	}

	/** A text with its line breaks made into paragraph starts. */
	public static String formatText(String text) {
		if (text == null) {
			return "";
		}
		return "\u3000\u3000" + text.replaceAll("(\r?\n)+\\s*", "\n\u3000\u3000");
	}

	/** A text with runs of white space made one space. */
	public static String compactText(String text) {
		return text == null ? "" : text.replaceAll("\\s+", " ").trim();
	}

	/** The file name at the end of a link, without its query; "" when there is none. */
	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0 && !name.startsWith("magnet:")) {
			name = name.substring(0, q);
		}
		if (name.startsWith("magnet:")) {
			Matcher m = Pattern.compile("[?&]dn=([^&]+)").matcher(url);
			return m.find() ? UrlCodec.urlDecode(m.group(1), "UTF-8") : "";
		}
		int slash = name.lastIndexOf('/');
		name = slash >= 0 ? name.substring(slash + 1) : name;
		return UrlCodec.urlDecode(name, "UTF-8");
	}

	/** The info hash of a magnet link, upper case, or null when the link has none. */
	public static String getMagnetInfoHash(String url) {
		if (url == null) {
			return null;
		}
		Matcher m = BTIH.matcher(url);
		return m.find() ? m.group(1).toUpperCase(Locale.US) : null;
	}

	public static String parseMagnetHash(String url) {
		return getMagnetInfoHash(url);
	}

	public static String magnetToInfoHash(String url) {
		return getMagnetInfoHash(url);
	}

	public static String getInfoHashFromMagnet(String url) {
		return getMagnetInfoHash(url);
	}

	public static String extractBtHash(String url) {
		return getMagnetInfoHash(url);
	}

	/** Whole days from the first time to the second, both "yyyy-MM-dd HH:mm:ss". */
	public static int daysBetween(String from, String to) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long diff = format.parse(to).getTime() - format.parse(from).getTime();
		return (int) (diff / (24L * 3600 * 1000));
	}

	/** A seek offset in seconds as "+mm:ss" or "-mm:ss". */
	public static String formatTimeOffset(int seconds) {
		return (seconds < 0 ? "-" : "+") + formatTime(Math.abs(seconds));
	}

	public static void printLog(String msg) {
		Log.d("XlShare", String.valueOf(msg));
	}

	/** Where the about screen's QR code sends another phone: the app's download page. */
	public static String appDownloadUrl = "http://api.example/xlshare/download";

	/** A QR code (black on white, 300 px) of the app's download page; null if it can't be made. */
	public static android.graphics.Bitmap createCodeBitmap() {
		try {
			com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
					.encode(appDownloadUrl, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
			int w = m.getWidth();
			int h = m.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			return android.graphics.Bitmap.createBitmap(pixels, w, h, android.graphics.Bitmap.Config.ARGB_8888);
		} catch (com.google.zxing.WriterException e) {
			return null;
		}
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
