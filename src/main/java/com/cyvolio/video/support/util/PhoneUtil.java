/*
 * Reports facts about the device and the installed package: version code and name, the ANDROID_ID
 * setting, the build serial, a peer id derived by hashing, and a byte-size formatter. Version
 * lookups share packageInfo, which returns null when the package cannot be found, and callers turn
 * that into 0 or an empty string. The device id and serial likewise fall back to an empty string.
 */
package com.cyvolio.video.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Facts about the phone and the installed app.
 */
public final class PhoneUtil {

    private PhoneUtil() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceSerial(Context context) {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    /** A 16-character upper-case hex id of this device, the same on every call. */
    public static String getPeerId(Context context) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // MD5 of ANDROID_ID followed by the device model; when ANDROID_ID is missing it is the
            // empty string, and the id then depends on the model alone.
            byte[] d = md.digest((getDeviceId(context) + Build.MODEL).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Only the first 8 of the 16 digest bytes are kept, two hex digits each, giving 16
            // characters.
            for (int i = 0; i < 8; i++) {
                sb.append(String.format(Locale.US, "%02X", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must support MD5 and UTF-8, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /** A byte count as B, KB, MB or GB with the given number of decimals. */
    public static String formatSize(long size, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 while the value is at least 1024, stopping at TB; e.g. 1572864 becomes
        // 1536 KB, then 1.5 MB, printed with 2 decimals as 1.50MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // decimals becomes part of the pattern, e.g. %.2f%s, so it must be 0 or more; a negative
        // size skips the loop and prints in B.
        return String.format(Locale.US, "%." + decimals + "f%s", value, units[unit]);
    }
}
