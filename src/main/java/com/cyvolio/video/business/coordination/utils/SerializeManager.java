package com.cyvolio.video.business.coordination.utils;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.coordination.bean.PhToTvBackData;
import com.cyvolio.video.support.util.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What phone-to-TV remembers between starts, serialized to the app's files: the TVs found on the
 * last network (with that Wi-Fi's BSSID), the TV this phone is connected to, and the network's name.
 */
public final class SerializeManager {

    private static final String DEVICE_LIST = "coordination_devices";
    private static final String CURRENT_DEVICE = "coordination_current_device";
    private static final String NETWORK_NAME = "coordination_network";

    private static volatile SerializeManager instance;

    /** The device list and the BSSID of the Wi-Fi it was found on. */
    private static class DeviceList implements Serializable {
        private static final long serialVersionUID = 1L;
        String bssid;
        ArrayList<PhToTvBackData> devices;
    }

    private SerializeManager() {
    }

    public static SerializeManager getInstance() {
        if (instance == null) {
            synchronized (SerializeManager.class) {
                if (instance == null) {
                    instance = new SerializeManager();
                }
            }
        }
        return instance;
    }

    private File file(String name) {
        File dir = new File(VideoApplication.appContext.getFilesDir(), "coordination");
        dir.mkdirs();
        return new File(dir, name);
    }

    private synchronized void write(String name, Serializable value) {
        File f = file(name);
        if (value == null) {
            f.delete();
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            f.delete();
        }
    }

    private synchronized Object read(String name) {
        File f = file(name);
        if (!f.exists()) {
            return null;
        }
        try {
            FileInputStream fileIn = new FileInputStream(f);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                return in.readObject();
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the devices, with the BSSID of the Wi-Fi the phone is on now. */
    public void saveDeviceList(List<PhToTvBackData> devices) {
        DeviceList list = new DeviceList();
        list.bssid = NetUtil.getWifiBssid(VideoApplication.appContext);
        list.devices = new ArrayList<PhToTvBackData>(devices);
        write(DEVICE_LIST, list);
    }

    /** The devices last saved; null when none are. */
    public List<PhToTvBackData> getDeviceList() {
        Object list = read(DEVICE_LIST);
        return list instanceof DeviceList ? ((DeviceList) list).devices : null;
    }

    /** The BSSID of the Wi-Fi the saved devices were found on. */
    public String getCachedBssid() {
        Object list = read(DEVICE_LIST);
        return list instanceof DeviceList ? ((DeviceList) list).bssid : null;
    }

    public void clearDeviceList() {
        write(DEVICE_LIST, null);
    }

    public void saveCurrentDevice(PhToTvBackData device) {
        write(CURRENT_DEVICE, device);
    }

    /** The TV this phone connected to last; null when none. */
    public PhToTvBackData getCurrentDevice() {
        Object device = read(CURRENT_DEVICE);
        return device instanceof PhToTvBackData ? (PhToTvBackData) device : null;
    }

    public void clearCurrentDevice() {
        write(CURRENT_DEVICE, null);
    }

    public void saveNetworkName(String name) {
        write(NETWORK_NAME, name);
    }

    /** The kind of network the devices belong to; empty when none was saved. */
    public String getNetworkName() {
        Object name = read(NETWORK_NAME);
        return name instanceof String ? (String) name : "";
    }
}
