package com.cyvolio.video.business.coordination.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.coordination.bean.BaseBackData;
import com.cyvolio.video.business.coordination.bean.CoordinateLoginReqData;
import com.cyvolio.video.business.coordination.bean.CoordinatePlayBackData;
import com.cyvolio.video.business.coordination.bean.PhToTvBackData;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.support.util.PhoneUtil;
import com.google.gson.Gson;

import java.util.List;

/** Reads the TVs' answers, and starts the phone-to-TV actions that several screens share. */
public final class DataUtils {

    /** Turns the nearby TV scan on or off in the screens that show the TV button. */
    public static final String ACTION_AUTO_SCAN_TV = "com.cyvolio.cloud.autoscantv";
    public static final String EXTRA_AUTO_SCAN_TV = "com.cyvolio.cloud.autoscantv_status";

    private DataUtils() {
    }

    private static <T extends BaseBackData> T parse(String json, String ip, Class<T> type) {
        try {
            T data = new Gson().fromJson(json, type);
            if (data != null && ip != null) {
                data.setIp(ip);
            }
            return data;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A TV's description; null when the answer is no JSON. */
    public static PhToTvBackData parseDeviceData(String json, String ip) {
        return parse(json, ip, PhToTvBackData.class);
    }

    public static BaseBackData parseBaseData(String json, String ip) {
        return parse(json, ip, BaseBackData.class);
    }

    public static CoordinatePlayBackData parsePlayData(String json, String ip) {
        return parse(json, ip, CoordinatePlayBackData.class);
    }

    public static BaseBackData parseLogoutData(String json) {
        return parse(json, null, BaseBackData.class);
    }

    /** Whether the saved devices hold one at the device's address. */
    public static boolean containsDevice(PhToTvBackData device) {
        List<PhToTvBackData> devices = SerializeManager.getInstance().getDeviceList();
        if (devices == null || device == null) {
            return false;
        }
        for (PhToTvBackData d : devices) {
            if (d.getIp() != null && d.getIp().equals(device.getIp())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnected(PhToTvBackData device) {
        return device != null && device.isConnected();
    }

    /** Tells the open screens to start or stop looking for TVs. */
    public static void setAutoScanEnabled(boolean enabled) {
        Intent intent = new Intent(ACTION_AUTO_SCAN_TV);
        intent.putExtra(EXTRA_AUTO_SCAN_TV, enabled);
        VideoApplication.appContext.sendBroadcast(intent);
    }

    /** Logs the phone's account in on the connected TV; the answer comes as status 1004/1005. */
    public static void startCoordinateLogin(Context context) {
        PhToTvBackData device = SerializeManager.getInstance().getCurrentDevice();
        UserPo user = UserManager.getInstance().getUser();
        if (!isConnected(device) || user == null) {
            Toast.makeText(context, R.string.already_disconnect, Toast.LENGTH_SHORT).show();
            return;
        }
        CoordinateLoginReqData data = new CoordinateLoginReqData();
        data.setType("login");
        data.setDeviceid(PhoneUtil.getDeviceId(context));
        data.setUserid(user.userID);
        data.setSessionid(user.sessionID);
        data.setUsername(user.userName);
        data.setDevicename(Build.MODEL);
        ThreadPoolManager tpm = ThreadPoolManager.getInstance();
        tpm.submitTask(tpm.createLoginRunnable(device.getIp(), data));
    }
}
