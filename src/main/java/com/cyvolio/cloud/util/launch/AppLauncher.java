package com.cyvolio.cloud.util.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands a resource that lives in another app (its source) to that app, to download or to play it:
 * the resource's address is opened with a view intent carrying the title, source and mode. The
 * callback hears whether an app took it.
 */
public final class AppLauncher {

    public static final String EXTRA_MODE = "launch_mode";
    public static final String EXTRA_TITLE = "launch_title";
    public static final String EXTRA_SOURCE = "launch_source";
    public static final String EXTRA_AUTO_START = "launch_auto_start";
    public static final String EXTRA_FROM = "launch_from";

    /** Told once per launch whether an app took the resource. */
    public interface Callback {
        void onLaunchResult(boolean launched);
    }

    private static AppLauncher instance;

    public static synchronized AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
        }
        return instance;
    }

    public void download(String from, Activity activity, LaunchInfo info, Callback callback) {
        launch("download", from, activity, info, callback);
    }

    public void play(String from, Activity activity, LaunchInfo info, Callback callback) {
        launch("play", from, activity, info, callback);
    }

    private void launch(String mode, String from, Activity activity, LaunchInfo info, Callback callback) {
        boolean launched = false;
        if (info != null && !TextUtils.isEmpty(info.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
            intent.putExtra(EXTRA_MODE, mode);
            intent.putExtra(EXTRA_TITLE, info.title);
            intent.putExtra(EXTRA_SOURCE, info.source);
            intent.putExtra(EXTRA_AUTO_START, info.autoStart);
            intent.putExtra(EXTRA_FROM, from);
            try {
                activity.startActivity(intent);
                launched = true;
            } catch (ActivityNotFoundException e) {
                launched = false;
            }
        }
        if (callback != null) {
            callback.onLaunchResult(launched);
        }
    }
}
