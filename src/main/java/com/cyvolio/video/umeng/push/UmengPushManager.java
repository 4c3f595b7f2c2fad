package com.cyvolio.video.umeng.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.video.framework.BaseWebFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.logging.Log;

/**
 * The video part's push messages. A message reaches the main screen as extras of its start
 * intent ({@link #EXTRA_PUSH_URL} and {@link #EXTRA_PUSH_TITLE}, as a tapped notification
 * hands them on); {@link #initPushData} opens the page it names, once. {@link #isActive} is true
 * while the main screen is up.
 */
public final class UmengPushManager {

    public static final String EXTRA_PUSH_URL = "push_url";
    public static final String EXTRA_PUSH_TITLE = "push_title";

    public static boolean isActive = false;

    private static Context appContext;

    private UmengPushManager() {
    }

    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            Log.d("UmengPushManager", "push enabled");
        }
    }

    /** Opens the page of the push message the activity was started with, and drops the message. */
    public static void initPushData(Activity activity) {
        Intent intent = activity.getIntent();
        String url = intent == null ? null : intent.getStringExtra(EXTRA_PUSH_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString(BaseWebFragment.ARG_URL, url);
        arguments.putString(BaseWebFragment.ARG_TITLE, intent.getStringExtra(EXTRA_PUSH_TITLE));
        intent.removeExtra(EXTRA_PUSH_URL);
        intent.removeExtra(EXTRA_PUSH_TITLE);
        SharedFragmentActivity.startFragmentActivity(activity, BaseWebFragment.class, arguments);
    }

    public static void release() {
        appContext = null;
        isActive = false;
    }
}
