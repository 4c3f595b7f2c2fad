package com.cyvolio.video.business.coordination.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Whether the phone is on a Wi-Fi LAN: a wireless interface (wlan*) is up with a LAN address.
 */
public final class ScanNetWorkUtil {

    private ScanNetWorkUtil() {
    }

    public static boolean isWifiConnected() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && nif.getName().startsWith("wlan")
                        && nif.getInetAddresses().hasMoreElements()) {
                    return IpAddressManager.getInstance().getLocalIp() != null;
                }
            }
        } catch (SocketException e) {
            return false;
        }
        return false;
    }
}
