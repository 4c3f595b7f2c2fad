/*
 * Toggles the resource description between collapsed and expanded on each tap, using the
 * activity's descExpanded flag as shared state. Collapsed shows three lines with the text cut at
 * lineEnd, and expanded allows descLineCount plus one lines of full text.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

final class CommentExpandClickListener implements View.OnClickListener {
	final CommentTextPreDrawListener preDrawListener;
	final int lineEnd;

	CommentExpandClickListener(CommentTextPreDrawListener preDrawListener,
			int lineEnd) {
		this.preDrawListener = preDrawListener;
		this.lineEnd = lineEnd;
	}

	@Override
	public final void onClick(View v) {
		if (preDrawListener.activity.descExpanded) {
			preDrawListener.textView.setMaxLines(3);
			preDrawListener.textView.setText(CommentActivity.buildDescription(
					preDrawListener.activity, false, lineEnd));
		} else {
			preDrawListener.textView
					.setMaxLines(preDrawListener.activity.descLineCount + 1);
			preDrawListener.textView.setText(CommentActivity.buildDescription(
					preDrawListener.activity, true, 0));
		}

		// The flag flips only after the text is rebuilt, so the branch above acts on the state
		// from before this tap.
		preDrawListener.activity.descExpanded = !preDrawListener.activity.descExpanded;
	}
}
