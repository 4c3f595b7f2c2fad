package com.cyvolio.cloud.frame.comment;

import android.view.View;

final class CommentBackClickListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentBackClickListener(CommentActivity target) {
		this.activity = target;
	}

	/**
	 * Passes back taps to CommentActivity.handleBackClick; the clicked view is ignored.
	 */
	@Override
	public final void onClick(View view) {
		activity.resetInput(false);
	}
}
