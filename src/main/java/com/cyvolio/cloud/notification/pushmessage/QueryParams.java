package com.cyvolio.cloud.notification.pushmessage;

/**
 * Query parameters publish to the http server to get push server address.
 */
public final class QueryParams
{

    /**
     * Product id.
     */
    public String productId;

    /**
     * Device type.
     */
    public String deviceType;

    /**
     * Device name.
     */
    public String deviceName;

    /**
     * Application version.
     */
    public String appVersion;

    /**
     * Peer id of the device.
     */
    public String peerId;

    /**
     * IMEI of device.
     */
    public String imei;

}
