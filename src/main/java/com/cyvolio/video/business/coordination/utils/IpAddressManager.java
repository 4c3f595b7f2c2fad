package com.cyvolio.video.business.coordination.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The phone's IPv4 address on the LAN.
 */
public class IpAddressManager {

    private static final IpAddressManager INSTANCE = new IpAddressManager();

    public static IpAddressManager getInstance() {
        return INSTANCE;
    }

    /** The first site-local IPv4 address of an interface that is up; null when there is none. */
    public String getLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (a instanceof Inet4Address && a.isSiteLocalAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
