/*
 * On cancel, dismisses the activity's report dialog and clears its report state. If reportDialog
 * is null, nothing happens.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	final CommentActivity activity;

	CancelDialogListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.reportDialog != null) {
			activity.reportDialog.dismiss();
			CommentActivity.clearReportState(activity);
		}
	}
}
