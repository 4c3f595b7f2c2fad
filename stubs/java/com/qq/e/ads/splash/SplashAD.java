/*
 * Stand-in for the splash ad SDK (an ad service, not rebuilt): it asks no server and shows no ad;
 * it tells the listener that there is no ad, so the app goes on as it does without one.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** A splash ad in a container: the stand-in has none to show and reports so once. */
public class SplashAD {
    /** The code passed to onNoAD: no ad to fill the slot. */
    public static final int ERROR_NO_FILL = 5004;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
                    final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(ERROR_NO_FILL);
            }
        });
    }
}
