/*
 * Back button in the title bar. If the screen was opened from a notification, it starts the main
 * tab activity with "thunder"; otherwise it simply finishes the activity.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

import com.cyvolio.cloud.frame.MainTabActivity;

final class TitleBackClickListener implements View.OnClickListener {
	final CommentActivity activity;

	TitleBackClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.fromNotification) {
			MainTabActivity.start(activity, "thunder", null);
		} else {
			activity.finish();
		}
	}
}
