/*
 * Static helpers shared by the upload code: network checks, message creation, string joining, gzip
 * compression, quiet preference commits, manifest meta-data lookup, and time conversions keyed to
 * the fixed GMT+8 zone.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

final class StatUtils {
	/**
	 * A fixed GMT+8 zone with no daylight saving; it also decides whether an upload reports the
	 * device's zone.
	 */
	public static final TimeZone beijingTimeZone = TimeZone.getTimeZone("GMT+8");

	public static long toSeconds(long ms) {
		return ms / 1000L;
	}

	/**
	 * What 0 is the only message type UploadHandler acts on.
	 */
	public static Message obtainMessage(Handler handler) {
		return Message.obtain(handler, 0);
	}

	/**
	 * Reads the "LC" string from application meta-data and returns null if it is absent or on any
	 * error.
	 */
	public static String readChannelCode(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				return appInfo.metaData.getString("LC");
			}
		} catch (Throwable e) {
		}
		return null;
	}

	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0)
			return true;
		return false;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Null elements become empty strings, and an empty collection yields "".
	 */
	public static String join(Collection<? extends Object> collection, String separator) {
		boolean isFirst = true;
		StringBuilder sb = new StringBuilder();
		for (Object next : collection) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append(separator);
			}
			sb.append(next == null ? "" : next.toString());
		}
		return sb.toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
		if (cm == null) {
			result = false;
		} else {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// True only when an active network exists and is in the CONNECTED state.
			if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isWifiConnected(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
		if (cm == null) {
			result = false;
		} else {
			// Type 1 is ConnectivityManager.TYPE_WIFI, so this checks Wi-Fi directly rather than
			// the active network.
			NetworkInfo ni = cm.getNetworkInfo(1);
			result = ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
		}
		return result;
	}

	/**
	 * Any failure to commit, including NoSuchMethodError, is ignored, so the caller never learns
	 * whether the value was saved.
	 */
	public static void commitQuietly(SharedPreferences.Editor editor) {
		if (editor != null) {
			try {
				editor.commit();
			} catch (NoSuchMethodError e) {
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Encodes the text as UTF-8 before gzipping and returns the finished gzip bytes.
	 */
	public static byte[] gzipCompress(String s) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(bos);
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(gos, "UTF-8"));
		w.write(s);
		w.flush();
		w.close();
		gos.finish();
		return bos.toByteArray();
	}

	/**
	 * Shifts the instant by the GMT+8 offset before integer division, so days roll over at
	 * midnight GMT+8. Example: 57600000 ms (16:00 UTC on day 0) plus 28800000 gives 86400000,
	 * which is day 1.
	 */
	public static long toDays(long ms) {
		return (beijingTimeZone.getOffset(ms) + ms) / 86400000;
	}
}
