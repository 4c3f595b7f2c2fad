/*
 * Login status listener that, once login succeeds, makes the high-speed request for the task
 * captured at construction.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.member.login.StatusListener;
import com.cyvolio.cloud.model.TaskInfo;

final class LoginThenOperateListener implements StatusListener {

    final TaskDetailPanel detailFragment;
    final TaskInfo taskInfo;
    /**
     * Passed on as the request's third argument.
     */
    final boolean refresh;

    LoginThenOperateListener(TaskDetailPanel detailFragment, TaskInfo taskInfo, boolean refresh) {
        this.detailFragment = detailFragment;
        this.taskInfo = taskInfo;
        this.refresh = refresh;
    }

    @Override
    public final void onStatusChanged(int loginType, int result) {
        // Result 0 is success; only an attached activity is required here, not an unfinished or
        // foreground one.
        if (result == 0 && detailFragment.activity != null) {
            TaskDetailPanel.requestHighSpeed(detailFragment, taskInfo, refresh);
        }
    }
}
