/*
 * Measures the description once, before it is first drawn. If the laid-out text runs past three
 * lines, it cuts the text at the end of the third line, caps the view at three lines and installs
 * the expand toggle with that cut point.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.ViewTreeObserver;
import android.widget.TextView;

final class CommentTextPreDrawListener implements
		ViewTreeObserver.OnPreDrawListener {
	final CommentActivity activity;
	final TextView textView;

	CommentTextPreDrawListener(CommentActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public final boolean onPreDraw() {
		if (!activity.descMeasured) {
			activity.descLineCount = textView.getLineCount();

			if (activity.descLineCount > 3) {
				// getLineEnd(2) is the character offset just past the third line. For example,
				// lines of 20, 25 and 18 characters give 63.
				int firstLineIndex = textView.getLayout().getLineEnd(2);
				activity.resourceInfo.resourceIntroduction.substring(firstLineIndex);
				textView.setText(CommentActivity.buildDescription(activity, false,
						firstLineIndex));
				textView.setMaxLines(3);

				textView.setOnClickListener(new CommentExpandClickListener(this,
						firstLineIndex));
			}

			// Setting the measured flag stops later pre-draw passes from measuring and cutting the
			// text again.
			CommentActivity.markDescMeasured(activity);
		}

		return true;
	}

}
