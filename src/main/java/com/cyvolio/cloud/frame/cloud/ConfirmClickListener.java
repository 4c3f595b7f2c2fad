/*
 * Confirm-button listener for the delete dialog. It marks the deletion as confirmed, has the list
 * for the tab captured at construction delete its tasks, and then dismisses and drops the dialog.
 */
package com.cyvolio.cloud.frame.cloud;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final CloudFragment fragment;
	final int tabIndex;
	final boolean keepSelection;
	
	ConfirmClickListener(CloudFragment host, int tab, boolean keepFile) {
		fragment = host;
		tabIndex = tab;
		keepSelection = keepFile;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.deleteConfirmed = true;
		// An index outside 0 to 2 deletes nothing but still closes the dialog.
		switch (tabIndex) {
		case 0:
			fragment.thunderList.deleteTasks(keepSelection);
			break;
		case 1:
			fragment.vodList.deleteTasks(keepSelection);
			break;
		case 2:
			fragment.lixianList.deleteTasks(keepSelection);
			break;
		}
		fragment.confirmDialog.dismiss();
		fragment.confirmDialog = null;
	}
	
}
