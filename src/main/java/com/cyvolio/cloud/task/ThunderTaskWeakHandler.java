/*
 * Handler that shows remote-control result messages as dialogs for a ThunderTask. It holds the
 * task only through a WeakReference, so a queued message does not keep the task reachable.
 */
package com.cyvolio.cloud.task;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.frame.remotectrl.ui.RemoteDialogManager;

final class ThunderTaskWeakHandler extends Handler {
    private WeakReference<ThunderTask> taskRef = null;

    public ThunderTaskWeakHandler(ThunderTask task) {
        taskRef = new WeakReference<ThunderTask>(task);
    }

    @Override
    public final void handleMessage(Message msg) {
        ThunderTask task = taskRef.get();
        // Once the task has been collected, every message is dropped.
        if (task == null)   return;
        switch (msg.what) {
            // Message code 9000 with a StatusMapResponse in obj shows that response's message
            // through RemoteDialogManager with the task. A null obj and all other codes are
            // ignored.
            case 9000:
                if (msg.obj != null) {
                    StatusMapResponse response = (StatusMapResponse) msg.obj;
                    RemoteDialogManager.getInstance().showDialog(task, response.message);
                    return;
                }
        }
    }
}
