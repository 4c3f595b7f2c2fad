/*
 * Answers network questions in two ways. The first is a cached online flag, hasNet, which other
 * code sets and reads. The second is a set of live checks against ConnectivityManager's active
 * network for connection state and type, each querying the system afresh. The cached flag starts
 * true and nothing here updates it. The Wi-Fi BSSID comes from WifiManager through the application
 * context.
 */
package com.cyvolio.video.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state: whether the phone is online (kept up to date by the application's connectivity
 * receiver) and what kind of network it uses.
 */
public final class NetUtil {

    /**
     * volatile, so a value set on one thread is seen at once by readers on other threads.
     */
    private static volatile boolean hasNet = true;

    private NetUtil() {
    }

    public static boolean getHasNet() {
        return hasNet;
    }

    public static void setHasNet(boolean has) {
        hasNet = has;
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no active network, so the callers below answer false or
        // "none".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Whether the phone is online now (the application's context). */
    public static boolean isNetAvailable() {
        return isNetAvailable(com.cyvolio.video.VideoApplication.appContext);
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getWifiBssid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // null when there is no Wi-Fi service or no connection info.
        return info == null ? null : info.getBSSID();
    }
}
