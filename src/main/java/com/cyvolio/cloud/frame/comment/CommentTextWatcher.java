/*
 * Keeps the submit button enabled only for text of at most 1000 characters whose stripped form is
 * non-empty. It shows the length tip once each time the text grows past 1000.
 */
package com.cyvolio.cloud.frame.comment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CommentTextWatcher implements TextWatcher {
	final CommentActivity activity;

	CommentTextWatcher(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String newComment = s.toString();
		int length = newComment.length();
		// At, say, 1001 characters with lengthTipShown false, the tip appears and control falls
		// through to disable the button.
		if (length > 1000 && !activity.lengthTipShown) {
			CommentActivity.showLengthTip(activity);
			activity.lengthTipShown = true;
		} else {
			// Tip already shown for over-long text: leave the button state as is
			if (length > 1000) {
				return;
			}
			// Back at 1000 characters or fewer, the flag resets and the tip is hidden, so a later
			// overrun shows the tip again.
			activity.lengthTipShown = false;
			if (activity.lengthTipView != null) {
				activity.lengthTipView.setVisibility(View.INVISIBLE);
			}
			String content = CommentActivity.stripWhitespace(newComment);
			// A null or empty stripped result skips this and falls through to disable the button
			// below.
			if (content != null && !content.equals("")) {
				activity.submitButton.setEnabled(true);
				return;
			}
		}
		activity.submitButton.setEnabled(false);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
