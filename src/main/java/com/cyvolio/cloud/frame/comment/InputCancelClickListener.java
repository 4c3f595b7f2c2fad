package com.cyvolio.cloud.frame.comment;

import android.view.View;

final class InputCancelClickListener implements View.OnClickListener {
	final CommentActivity activity;

	InputCancelClickListener(CommentActivity target) {
		this.activity = target;
	}

	/**
	 * Passes taps on the input cancel view to CommentActivity.resetInput(false); the clicked view is ignored.
	 */
	@Override
	public final void onClick(View view) {
		activity.resetInput(false);
	}
}
