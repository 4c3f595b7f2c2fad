/*
 * Forwards events and activity lifecycle calls to MobclickAgent. As context it uses the most
 * recently resumed activity while that activity is still alive, and the constructor's context
 * otherwise. Before sending, parameters with null or empty values are stripped, so only non-empty
 * ones reach MobclickAgent.
 */
package com.cyvolio.stat;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public final class UmengAgent {
    private Context context;
    private WeakReference<Activity> activityRef;

    public UmengAgent (Context context) {
        this.context = context;
    }


    /**
     * Uses the iterator's remove so entries can be dropped during iteration without
     * ConcurrentModificationException; note that it mutates the caller's map.
     */
    private static void removeEmptyValues(HashMap<String, String> map) {
        Iterator<String> iterator = map.keySet().iterator();
        while (true) {
            if (!iterator.hasNext()) return;

            String value = map.get(iterator.next());
            if (value != null && value.length() != 0) {
                continue;
            }

            iterator.remove();
        }
    }

    public final void onResume(Activity activity) {
        // A weak reference lets the activity be garbage-collected after it is destroyed.
        this.activityRef = new WeakReference<Activity>(activity);
        MobclickAgent.onResume(activity);
    }


    public final void onEvent(EventBuilder builder) {
        Context context = this.context;
        if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get();
        }
        String actionid = String.valueOf(builder.eventId);
        HashMap<String,String> params = builder.params;
        removeEmptyValues(params);
        // With no parameters left, the plain event overload is used.
        if (params == null || params.size() == 0) {
            MobclickAgent.onEvent(context, actionid);
            return;
        }
        MobclickAgent.onEvent(context, actionid, params);
    }

    public final void onEventDuration(EventBuilder builder, long duration) {
        Context context = this.context;
        if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get();
        }

        String actionid = String.valueOf(builder.eventId);
        HashMap<String,String> params = builder.params;
        removeEmptyValues(params);

        if (params != null && params.size() != 0) {
            MobclickAgent.onEventDuration(context, actionid, params, duration);
            return;
        }
        MobclickAgent.onEventDuration(context, actionid, duration);
    }

    public final void onPause(Activity activity) {
        if (this.activityRef != null) {
            // Clearing the reference makes later events fall back to the constructor's context
            // until the next onResume.
            this.activityRef.clear();
        }
        MobclickAgent.onPause(activity);
    }

    /**
     * Listener to register for online configuration; it updates the session-continue interval.
     */
    public UmengOnlineConfigureListener configListener = new OnlineConfigListener(this);
    // 配置

}
