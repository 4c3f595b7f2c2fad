/*
 * Switches the comment activity into editing when the input gains focus. Losing focus does
 * nothing.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

final class CommentInputFocusListener implements View.OnFocusChangeListener {
	final CommentActivity activity;

	CommentInputFocusListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			CommentActivity.startEditing(activity);
		}
	}
}
