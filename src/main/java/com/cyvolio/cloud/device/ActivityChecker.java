package com.cyvolio.cloud.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which of the app's screens exist and which one is in front, from the activity lifecycle
 * callbacks it registers on the application the first time it is asked.
 */
public final class ActivityChecker {
    private static final List<Activity> created = new ArrayList<Activity>();
    private static Activity resumed;
    private static boolean registered;

    private ActivityChecker() {
    }

    private static synchronized void ensureRegistered(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle state) {
                        synchronized (ActivityChecker.class) {
                            created.add(activity);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        synchronized (ActivityChecker.class) {
                            resumed = activity;
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        synchronized (ActivityChecker.class) {
                            if (resumed == activity) {
                                resumed = null;
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        synchronized (ActivityChecker.class) {
                            created.remove(activity);
                        }
                    }
                });
    }

    /** Registers the callbacks at start-up, so screens opened before the first question count. */
    public static void init(Context context) {
        ensureRegistered(context);
    }

    /** Whether a screen of this class exists (created and not yet destroyed). */
    public static synchronized boolean isActivityRunning(Context context, Class<?> activityClass) {
        ensureRegistered(context);
        for (Activity a : created) {
            if (a.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    /** Whether any of the app's screens exists. */
    public static synchronized boolean isAppRunning(Context context) {
        ensureRegistered(context);
        return !created.isEmpty();
    }

    /** Whether one of the app's screens is in front. */
    public static synchronized boolean isActivityVisible(Context context) {
        ensureRegistered(context);
        return resumed != null;
    }
}
