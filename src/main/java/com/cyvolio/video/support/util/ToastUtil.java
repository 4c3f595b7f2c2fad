package com.cyvolio.video.support.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts of the video screens, from any thread: a toast asked for off the main thread is
 * made and shown on it.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            onMainThread(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    /** A short toast placed by gravity (e.g. Gravity.CENTER). */
    public static void showToast(Context context, String text, int gravity) {
        if (context != null && text != null) {
            onMainThread(() -> {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            });
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    private static void onMainThread(Runnable show) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
