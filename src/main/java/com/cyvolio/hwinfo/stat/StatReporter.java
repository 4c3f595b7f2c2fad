/*
 * Sends four named events through XLStat.traceEvent, each with first argument 0 and a string map
 * of attributes built fresh for that call. The share and activity events carry a type, and the
 * cloudplay event carries a URL and a title.
 */
package com.cyvolio.hwinfo.stat;

import com.cyvolio.stat.xlstat.XLStat;

import java.util.HashMap;

public final class StatReporter {
    public static void traceConsume() {
        // The consume event has no attributes, so it is sent with an empty map.
        XLStat.traceEvent(0, "consume", new HashMap<String, String>());
    }

    public static void traceShare(String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        XLStat.traceEvent(0, "share", hashMap);
    }

    public static void traceCloudPlay(String url, String title) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("vodUrl", url);
        hashMap.put("vodTitle", title);
        XLStat.traceEvent(0, "cloudplay", hashMap);
    }

    public static void traceActivity(String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        XLStat.traceEvent(0, "activity", hashMap);
    }
}
