package com.cyvolio.video.business.coordination.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cyvolio.video.VideoApplication;

/**
 * The phone's IPv4 address on the Wi-Fi LAN, as the Wi-Fi connection reports it.
 */
public class IpAddressManager {

    private static final IpAddressManager INSTANCE = new IpAddressManager();

    public static IpAddressManager getInstance() {
        return INSTANCE;
    }

    /** The address in dotted form; null when the phone has none on a Wi-Fi. */
    public String getLocalIp() {
        WifiManager wm = (WifiManager) VideoApplication.appContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        // The connection reports the address with its first byte lowest.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "."
                + ((ip >> 24) & 0xff);
    }
}
