package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.util.launch.AppLauncher;

/** The source app's answer to a download hand-over: the wait ends, and a refusal is told. */
class DownloadLaunchCallback implements AppLauncher.Callback {
    final CommentActivity activity;

    DownloadLaunchCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLaunchResult(boolean launched) {
        CommentActivity.dismissLoadingDialog(activity);
        if (!launched) {
            ToastUtil.show(activity, activity.getString(com.cyvolio.cloud.R.string.comment_no_source_app));
        }
    }
}
