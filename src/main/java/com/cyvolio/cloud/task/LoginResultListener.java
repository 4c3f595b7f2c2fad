/*
 * Login status listener that refreshes the user info after a successful login.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.member.login.StatusListener;

final class LoginResultListener implements StatusListener {

    final TaskDetailPanel detailFragment;

    LoginResultListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onStatusChanged(int loginType, int result) {
        // Result 0 counts as success; the refresh also needs an attached, unfinished activity with
        // the panel in the foreground, otherwise the result is dropped.
        if (result == 0 && detailFragment.activity != null && !detailFragment.activity.isFinishing()
                && TaskDetailPanel.isActivityForeground(detailFragment)) {
            detailFragment.loginManager.refreshUserInfo();
        }
    }
}
