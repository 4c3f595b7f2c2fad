/*
 * When a dialog closes while an action is pending, it cancels that action through ActionManager
 * under the activity's launchSource key. It then clears launchSource and hasPendingAction, so a
 * later dismiss cancels nothing.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

import com.cyvolio.cloud.util.task.ActionManager;

final class CommentDismissListener implements DialogInterface.OnDismissListener {
	final CommentActivity activity;

	CommentDismissListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (activity.hasPendingAction) {
			ActionManager.getInstance().cancel(activity.launchSource);
			activity.launchSource = null;
			activity.hasPendingAction = false;
		}
	}
}
