/*
 * On confirm, closes the confirm dialog, shows the progress dialog at 0 of the selection count,
 * then starts the delete thread.
 */
package com.cyvolio.cloud.task.bt;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final BtTaskFileManager owner;

	DeleteConfirmListener(BtTaskFileManager btTaskFileManager) {
		owner = btTaskFileManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.dismissConfirmDialog();
		if (owner.mConfirmDialog != null) {
			owner.mConfirmDialog.dismiss();
			owner.mConfirmDialog = null;
		}
		
		// Must precede the thread, since it sets mDeleteStep and mDeletingDialog for the progress
		// ticks.
		owner.showDeletingDialog("", "正在删除任务  " + 0 + "/" + owner.mSelectFileIndexs.size());
		
		owner.startDeleteThread();
	}
	
	
}
