/*
 * On a button press, dismisses and clears any open report dialog, then submits the stored report
 * text. The submit runs even when reportDialog is null.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final CommentActivity activity;
	final String text;

	ConfirmDialogListener(CommentActivity target,
			String reportText) {
		this.activity = target;
		this.text = reportText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.reportDialog != null) {
			activity.reportDialog.dismiss();
			CommentActivity.clearReportState(activity);
		}
		CommentActivity.submitReport(activity, text);
	}
}
