/*
 * Describes one statistics event: its policy, data-type code, JSON-wrapped key and payload. It is
 * stamped at construction with the current time shifted into StatUtils.beijingTimeZone. StatAgent
 * builds the key with buildEventKey, then creates the event before dispatching it.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventInfo {

    final int    policy;
    final int    dataType;
    final int    version;
    final String key;        // 事件名
    final int    priority;
    final Object data;       // 上报的数据
    final String extra;
    final Date   timestamp;

    /**
     * The returned string depends only on key; for example, key "open" yields {"key":"open"}.
     */
    public static String buildEventKey(Context context, String packageName, String key) {
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignored intentionally
        }

        return wrapKey(key);
    }

    private static final String wrapKey(String key) {
        JSONObject keyObject = new JSONObject();
        try {
            keyObject.put("key", key);
        } catch (JSONException e) {
            // ignored intentionally
        }
        return keyObject.toString();
    }


    public EventInfo (int policy, int dataType, String key, Object data) {
        this.policy = policy;
        this.dataType = dataType;
        this.version = 3;
        this.key = key;
        this.priority = 5;
        this.data = data;
        this.extra = null;
        Calendar calendar = Calendar.getInstance();
        TimeZone sys_timeZone = calendar.getTimeZone();
        int sysOffset = sys_timeZone.getOffset(calendar.getTimeInMillis());
        TimeZone time_zone = StatUtils.beijingTimeZone;
        int time_zoneOffset = time_zone.getOffset(calendar.getTimeInMillis());
        // Adds the target zone's offset minus the device zone's offset, so the Date's fields, read
        // in the device zone, show the target zone's wall-clock time. For example, a device at
        // UTC+1 and a target at UTC+8 shift by 7 h, or 25,200,000 ms.
        calendar.add(Calendar.MILLISECOND, time_zoneOffset - sysOffset);
        this.timestamp = calendar.getTime();
    }

    @Override
    public final String toString() {
        StringBuilder msg = new StringBuilder();
        // The format is [policy:dataType:version:key:timestamp:extra:data].
        msg.append("[").append(policy).append(":").append(dataType).append(":").append(version).append(":").append(key).append(":").append(timestamp).append(":").append(extra).append(":").append(data).append("]");
        return msg.toString();
    }
}
