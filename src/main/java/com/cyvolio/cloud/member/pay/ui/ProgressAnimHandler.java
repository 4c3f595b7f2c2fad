/*
 * Drives the loading spinner by stepping the loading image drawable's level and posting the next
 * tick to timerHandler every 500 ms while the activity's isLoading flag is set.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 进度条动画handler
 */
final class ProgressAnimHandler extends Handler {
    /**
     * Weak, so a queued message does not keep a closed activity alive; once the activity is gone,
     * a message does nothing and no new tick is posted.
     */
    private WeakReference<PaymentOrderActivity> activityRef;

    public ProgressAnimHandler(PaymentOrderActivity activity) {
        activityRef = new WeakReference<PaymentOrderActivity>(activity);
    }

    @Override
    public final void dispatchMessage(Message message) {
        PaymentOrderActivity activity = activityRef.get();
        if (activity != null) {
            if (activity.isLoading) {
                int loadingLevel = activity.loadingImage.getDrawable().getLevel();
                Drawable loadingDrawable = activity.loadingImage.getDrawable();
                // Levels run from 0 to 23 and wrap: 22 becomes 23 and 23 becomes 0. The next tick
                // is posted only while isLoading is true, which is how the loop stops.
                if (loadingLevel == 23) {
                    loadingLevel = 0;
                } else {
                    loadingLevel += 1;
                }
                loadingDrawable.setLevel(loadingLevel);
                activity.timerHandler.sendEmptyMessageDelayed(0, 500L);
            }
        }
    }
}
