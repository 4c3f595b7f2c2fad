/*
 * Routes taps on the comment screen's action views to the activity. Download and play run only
 * when the user is logged in and otherwise show the login notice dialog, while report and group
 * navigation run directly. Before download or play starts, the trigger is stored in the activity's
 * launchSource, which the dismiss listener reads to cancel a pending action.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;

final class CommentActionClickListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentActionClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Any view id not listed here matches no case and the tap does nothing.
		switch (v.getId()) {
		case R.id.download:
			if (LoginManager.getInstance().isLoggedIn()) {
				activity.launchSource = "download";
				CommentActivity.downloadResource(activity,
						activity.resourceInfo);
			} else {
				CommentActivity.showNoticeDialog(activity);
			}
			break;
		case R.id.resource_report:
			CommentActivity.reportResource(activity,
					activity.resourceInfo);
			break;
		case R.id.group_name:
			CommentActivity.openResourceGroup(activity, activity.resourceInfo.groupId,
					activity.resourceInfo.groupName);
			break;
		case R.id.play:
			if (LoginManager.getInstance().isLoggedIn()) {
				// Same pattern as the download, under the play key.
				activity.launchSource = "play";
				CommentActivity.playResource(activity,
						activity.resourceInfo);
			} else {
				CommentActivity.showNoticeDialog(activity);
			}
			break;
		}
	}
}
