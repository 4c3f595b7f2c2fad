package com.cyvolio.cloud.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.InputMethodManager;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.util.AppConfig;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * What the servers are told about this device and build: ids (peer id, device id, IMEI), product,
 * partner and channel, version, screen and system. Ids made here are kept in the "device_info"
 * preferences, so they stay the same across starts.
 */
public final class DeviceInfo {

	public static final String PRODUCT_ID = AppConfig.PRODUCT_ID;
	public static final String PARTNER_ID = "0x10800001";
	private static final String PREFS = "device_info";

	private static Context appContext;

	private DeviceInfo() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	private static Context context() {
		if (appContext == null) {
			appContext = BrothersApplication.getAppContext();
		}
		return appContext;
	}

	private static SharedPreferences prefs() {
		return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The id this installation is known by: 16 hex characters made once from the device id. */
	public static synchronized String getPeerId() {
		SharedPreferences prefs = prefs();
		String peerId = prefs.getString("peer_id", null);
		if (peerId == null) {
			peerId = md5(getDeviceId() + UUID.randomUUID()).substring(0, 12).toUpperCase(Locale.US) + "004V";
			prefs.edit().putString("peer_id", peerId).apply();
		}
		return peerId;
	}

	/** The system's id of this device (ANDROID_ID), or one made and kept here when there is none. */
	public static synchronized String getDeviceId() {
		String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			SharedPreferences prefs = prefs();
			id = prefs.getString("device_id", null);
			if (id == null) {
				id = md5(UUID.randomUUID().toString()).substring(0, 16);
				prefs.edit().putString("device_id", id).apply();
			}
		}
		return id;
	}

	public static String getDeviceId(Context context) {
		init(context);
		return getDeviceId();
	}

	/** The phone's IMEI is not readable by apps; the device id stands for it, 15 digits long. */
	public static String getImei() {
		String hex = md5(getDeviceId());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; sb.length() < 15; i++) {
			sb.append(Character.digit(hex.charAt(i % hex.length()), 16) % 10);
		}
		return sb.toString();
	}

	public static String getPeerId(Context context) {
		init(context);
		return getPeerId();
	}

	public static String getImei(Context context) {
		init(context);
		return getImei();
	}

	public static String getClientId() {
		return getPeerId();
	}

	/** The group the build belongs to, "0x" and 8 hex digits. */
	public static String getGid() {
		return PARTNER_ID;
	}

	public static String getProductId() {
		return PRODUCT_ID;
	}

	public static String getProductId(Context context) {
		return PRODUCT_ID;
	}

	public static String getPartnerId() {
		return PARTNER_ID;
	}

	public static String getChannelId(Context context) {
		return AppConfig.channelId;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode() {
		PackageInfo info = packageInfo(context());
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getVersionName() {
		return getVersionName(context());
	}

	public static String getVersion() {
		return getVersionName();
	}

	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	/** Version name and code, e.g. "1.0.1". */
	public static String getClientVersion() {
		return getVersionName() + "." + getVersionCode();
	}

	public static String getClientVersion(Context context) {
		init(context);
		return getClientVersion();
	}

	public static String getSoftVersion() {
		return getClientVersion();
	}

	/** The client version code the search servers expect. */
	public static String getCvc() {
		return String.valueOf(getVersionCode());
	}

	/** One line for the servers: product, version, system and device. */
	public static String getClientInfo(Context context) {
		init(context);
		return getProductId() + "_" + getClientVersion() + "_" + getOsVersion() + "_" + getDeviceName();
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The system's API level. */
	public static int getOsVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getRomBrand() {
		return Build.BRAND;
	}

	public static String getRomModel() {
		return Build.MODEL;
	}

	public static String getRomVersion() {
		return Build.DISPLAY;
	}

	/** Model, system and app version in one line, for logs. */
	public static String getSummary() {
		return getDeviceName() + " Android " + Build.VERSION.RELEASE + " (" + getSdkVersion() + ") app " + getClientVersion();
	}

	/** Takes a web view off the screen and frees it; the view can't be used afterwards. */
	public static void destroyWebView(Context context, WebView webView) {
		if (webView == null) {
			return;
		}
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * The download manager hands out file URIs of finished downloads from API 11 on; from API 29 on
	 * it hands out content URIs, whose path is no file.
	 */
	public static boolean supportsDownloadedFileUri() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
	}

	private static DisplayMetrics metrics() {
		return context().getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	public static boolean isProcessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (processName.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftKeyboard(Context context, View view) {
		hideSoftInput(context, view);
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** Tells the user the search history is gone. */
	public static void onHistoryCleared(Context context) {
		ToastUtil.show(context, context.getString(R.string.search_history_cleared));
	}

	public static void clearSearchRecords(Context context) {
		onHistoryCleared(context);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
