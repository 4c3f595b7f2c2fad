package com.cyvolio.thundermp;

/**
 * What the phone tells a PC about itself when a session opens, and the port its server listens on.
 */
public class AndroidDeviceInfo {
    public final int deviceType;
    public final String deviceId;
    public final String imei;
    public final String vendor;
    public final String brand;
    public final String model;
    public final short port;

    public AndroidDeviceInfo(int deviceType, String deviceId, String imei, String vendor, String brand,
            String model, short port) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.imei = imei;
        this.vendor = vendor;
        this.brand = brand;
        this.model = model;
        this.port = port;
    }

    /** One line sent to the PC as the session's greeting. */
    String describe() {
        return deviceType + "|" + deviceId + "|" + vendor + "|" + brand + "|" + model + "|" + port;
    }
}
