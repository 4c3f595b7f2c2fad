/*
 * Cancel-button listener for the delete dialog: it dismisses the dialog and clears the fragment's
 * reference, so the next delete tap builds a fresh one.
 */
package com.cyvolio.cloud.frame.cloud;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final CloudFragment fragment;
	
	CancelClickListener(CloudFragment host) {
		fragment = host;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.confirmDialog.dismiss();
		fragment.confirmDialog = null;
	}
	
}
