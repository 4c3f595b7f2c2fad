/*
 * Serializable record of one remote device: its pid, name, numeric type code, status and network
 * details. Equality and hashing are keyed on pid, so two instances with the same pid match in
 * hash-based collections.
 */
package com.cyvolio.cloud.manager.data;

import java.io.Serializable;

public class RemoteDevice implements Serializable {
    
    private static final long serialVersionUID = 7046174020089772138L;

    public static final String DEVICE_PATH = "device_path";

    public static final String DEVICE = "device";

    /**
     * Binding method codes; BIND_BY_KEY and BIND_BY_QECODE are the two values declared here.
     */
    public static final int BIND_BY_KEY = 0;

    public static final int BIND_BY_QECODE = 1;

    /**
     * Device type codes compared against type; they are not declared in numeric order (router is
     * 20, NAS is 30).
     */
    public static final int TYPE_PC_LINUX = 1;

    public static final int TYPE_PC_XUNLEI7 = 2;

    public static final int TYPE_PC_XUNLEI7_VIP = 3;

    public static final int TYPE_PLAYER = 10;

    public static final int TYPE_NAS = 30;

    public static final int TYPE_ROUTER = 20;

    public static final int TYPE_WIFI_DISK = 40;

    public static final int TYPE_CELLPHONE = 50;

    public static final int TYPE_PAD = 60;

    public static final int TYPE_XIAOMI_ROUTER = 6000;

    public String pid;

    public String name;

    public int type;

    public int status;

    public boolean online;

    public String location;

    public long lastLoginTime;

    public String localIP;

    public int vodPort;

    public String[] pathList;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof RemoteDevice)) {
            return false;
        }

        RemoteDevice d = (RemoteDevice) o;
        // Equal when both are the same object, or when this device has a non-null pid equal to the
        // other's pid. A device whose pid is null matches only itself.
        return d == this || (this.pid != null && this.pid.equals(d.pid));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: devices sharing a non-null pid hash alike, and a device without
        // a pid falls back to identity hashing, which matches its identity-only equality.
        return pid != null ? pid.hashCode() : super.hashCode();
    }
}
