/*
 * When the retry dialog is cancelled, it dismisses the dialog and clears the activity's
 * retryDialog field, so no reference to the closed dialog remains.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.DialogInterface;

final class CommentPayCancelListener implements DialogInterface.OnCancelListener {
	final CommentActivity activity;

	CommentPayCancelListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.retryDialog != null) {
			activity.retryDialog.dismiss();
			activity.retryDialog = null;
		}
	}
}
