/*
 * Shows a spinner beside a message that starts as the loading string, with an optional second line
 * for progress that stays hidden until setProgressText is first called.
 */
package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** A spinner with a line of text, shown while something loads. */
public class CommonLoadingDialog extends BaseDialog {

	private final TextView messageView;
	private final TextView progressView;

	public CommonLoadingDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(dp(20), dp(16), dp(20), dp(16));
		root.addView(new ProgressBar(context));
		messageView = text(16, Color.DKGRAY);
		messageView.setPadding(dp(12), 0, 0, 0);
		messageView.setText(R.string.loading);
		progressView = text(14, Color.GRAY);
		progressView.setPadding(dp(12), 0, 0, 0);
		// While gone this line takes no space; setProgressText makes it visible and no method
		// hides it again, so once shown it stays for the dialog's life.
		progressView.setVisibility(android.view.View.GONE);
		LinearLayout lines = new LinearLayout(context);
		lines.setOrientation(LinearLayout.VERTICAL);
		lines.addView(messageView);
		lines.addView(progressView);
		root.addView(lines);
		setContentView(root);
		// A tap outside the panel does not close the dialog, so it stays up while the work runs.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setLoadingText(String message) {
		setMessage(message);
	}

	/** A second line under the message, telling how far the work is. */
	public void setProgressText(String progress) {
		progressView.setText(progress);
		progressView.setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * Returns the text last set, even while the line is hidden; it is empty before any
	 * setProgressText.
	 */
	public CharSequence getProgressText() {
		return progressView.getText();
	}

	public CharSequence getMessage() {
		return messageView.getText();
	}
}
