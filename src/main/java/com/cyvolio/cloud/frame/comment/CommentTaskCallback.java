/*
 * Receives a task result. A result of 0 forwards the returned info to the activity's success
 * handler. Any other result goes to handleTaskOperator with code 101, the result, -1 and null, and
 * then any open group menu is closed.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.util.action.TaskCallbackAdapter;

final class CommentTaskCallback extends TaskCallbackAdapter {
	final CommentActivity activity;

	CommentTaskCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTaskResult(int result, String taskId, String fileName,
			String url, String cookie, String info) {
		super.onTaskResult(result, taskId, fileName, url, cookie, info);

		if (result == 0) {
			CommentActivity.onCommentTaskSuccess(activity, info);
		} else {
			activity.handleTaskOperator(101, result, -1, null);
			if (activity.groupMenu != null) {
				activity.groupMenu.dismiss();
			}
		}
	}
}
