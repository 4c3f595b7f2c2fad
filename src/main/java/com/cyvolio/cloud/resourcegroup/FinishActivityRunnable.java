/*
 * Finishes the held ResourceGroupActivity when run, but only if ActivityChecker reports that class
 * running in the application context; the check is by class, not by this particular instance.
 */
package com.cyvolio.cloud.resourcegroup;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.ActivityChecker;

// 尝试关闭ResourceGroupActivity
final class FinishActivityRunnable implements Runnable {
    final ResourceGroupActivity activity;

    FinishActivityRunnable(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (ActivityChecker.isActivityRunning(BrothersApplication.getInstance().getApplicationContext(), ResourceGroupActivity.class)) {
            this.activity.finish();
        }
    }
}
