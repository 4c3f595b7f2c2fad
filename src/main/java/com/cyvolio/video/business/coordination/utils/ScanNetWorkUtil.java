package com.cyvolio.video.business.coordination.utils;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.support.util.NetUtil;

/**
 * Whether the phone is on a Wi-Fi LAN: connected through Wi-Fi, with an address there.
 */
public final class ScanNetWorkUtil {

    private ScanNetWorkUtil() {
    }

    public static boolean isWifiConnected() {
        return NetUtil.isWifi(VideoApplication.appContext)
                && IpAddressManager.getInstance().getLocalIp() != null;
    }
}
