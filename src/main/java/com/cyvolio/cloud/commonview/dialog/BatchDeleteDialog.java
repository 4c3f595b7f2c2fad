/*
 * Builds a vertical panel of a title, a line of text and a horizontal progress bar, and lets the
 * caller fill each in; the text and the bar are set separately, so the caller keeps them matching,
 * e.g. "5 / 10" with setMaxProgress(10) and setProgress(5).
 */
package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows how far a batch delete is: a title, a line of text ("5 / 10") and a progress bar.
 */
public class BatchDeleteDialog extends BaseDialog {
	private final TextView titleView;
	private final TextView contentView;
	private final ProgressBar progressBar;

	public BatchDeleteDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(16), dp(16), dp(16), dp(16));
		titleView = text(18, 0xFF000000);
		root.addView(titleView);
		contentView = text(15, 0xFF444444);
		contentView.setPadding(0, dp(8), 0, dp(8));
		root.addView(contentView);
		// The horizontal style attribute gives a bar that fills in proportion to progress over
		// max, rather than a spinner.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContentText(String text) {
		contentView.setText(text);
	}

	public void setMaxProgress(int max) {
		progressBar.setMax(max);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
}
