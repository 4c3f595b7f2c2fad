/*
 * Receives the outcome of a reply request. After the base adapter's handling it closes any open
 * group menu. A result of 0 passes the returned info to CommonUtil.handleResult, and any other
 * result shows the reply-failure toast.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.util.CommonUtil;
import com.cyvolio.cloud.util.action.TaskCallbackAdapter;

final class CommentReplyCallback extends TaskCallbackAdapter {
	final CommentActivity activity;

	CommentReplyCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReplyResult(int result, String taskId, String fileName,
			String url, String cookie, String info) {
		// The adapter's own handling runs before any change to the screen here.
		super.onReplyResult(result, taskId, fileName, url, cookie, info);

		if (activity.groupMenu != null) {
			activity.groupMenu.dismiss();
		}

		if (result == 0) {
			CommonUtil.handleResult(activity, info);
		} else {
			ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
			ToastUtil.show(activity,
					activity.getString(R.string.comment_reply_failure));
		}
	}
}
