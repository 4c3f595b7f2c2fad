/*
 * Stand-in for the Umeng analytics SDK (not served by Maven Central): keeps the reported events
 * and sessions in memory instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static long sessionContinueMillis = 30000;
    private static int resumed;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        EVENTS.add(eventId + params);
    }

    public static void onEventDuration(Context context, String eventId, long millis) {
        EVENTS.add(eventId + "@" + millis);
    }

    public static void onEventDuration(Context context, String eventId, Map<String, String> params, long millis) {
        EVENTS.add(eventId + ":" + params + "@" + millis);
    }

    public static void onEventDuration(Context context, String eventId, String label, long millis) {
        EVENTS.add(eventId + ":" + label + "@" + millis);
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed = Math.max(0, resumed - 1);
    }

    /**
     * Umeng uses this interval to decide whether a resume after a pause continues the same
     * session. Here the value is only stored; nothing reads it, and onResume and onPause just keep
     * a count.
     */
    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    /** The events reported so far, oldest first. */
    public static List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }
}
