/*
 * Turns an EventBuilder into a JSON envelope of device identifiers, build and network details plus
 * the builder's parameters. It hands that envelope to the StatAgent singleton under the builder's
 * event id and policy. The process-wide instance is created once. Its constructor starts
 * StatAgent, sets the threshold, loads the channel and resets the config key.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.os.Build;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    private static EventReporter instance_;

    private StatAgent              stat;
    private Context               context;

    /**
     * Only the first caller's context is kept; contexts passed by later callers are ignored.
     */
    public static EventReporter getInstance(Context context) {
        if (instance_ == null) {
            synchronized (EventReporter.class) {
                if (instance_ == null) {
                    instance_ = new EventReporter(context);
                }
            }
        }
        return instance_;
    }

    private EventReporter(Context context) {
        this.stat = StatAgent.getInstance(context);
        this.stat.refreshThreshold();
        this.stat.initConfig();
        StatAgent.setConfigKey("");
        this.context = context;
    }

    public final void report(EventBuilder builder) {
        String actionid = builder.eventId;
        HashMap<String,String> map = builder.params;
        int policy = builder.policy;

        String peerid = DeviceInfo.getPeerId(context);
        String deviceid = DeviceInfo.getDeviceId(context);
        String productid = DeviceInfo.getProductId(context);
        String channelid = DeviceInfo.getChannelId(context);
        String imei = DeviceInfo.getImei(context);

        JSONObject obj = new JSONObject();
        try {
            obj.put("productId", productid);
            obj.put("peerId", peerid);
            obj.put("imei", imei);
            obj.put("", deviceid);
            obj.put("", String.valueOf(DeviceInfo.getVersionCode()));
            obj.put("channelId", channelid);
            obj.put("actionId", actionid);
            obj.put("", System.currentTimeMillis());
            obj.put("device", Build.BRAND + "|" + Build.MODEL);
            obj.put("nettype", NetworkUtil.getNetworkGeneration(context));

            JSONObject json = new JSONObject();
            // Parameters are nested under "value" as their own object; an empty or missing map
            // leaves that object as {}.
            if (map != null && map.size() != 0) {
                for (String key : map.keySet()) {
                    json.put(key, map.get(key));
                }
            }

            obj.put("value", json);
        } catch (JSONException e) {
            // A JSONException stops filling the envelope, but whatever was already put is still
            // reported.
            e.printStackTrace();
        }
        // obj is a JSONObject, so StatAgent.report classifies it as data type 9.
        stat.report(actionid, policy, obj);
    }
}
