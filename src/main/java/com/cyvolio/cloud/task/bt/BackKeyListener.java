/*
 * Dialog key listener for the deleting progress dialog that swallows Back and Search presses.
 */
package com.cyvolio.cloud.task.bt;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final BtTaskFileManager owner;

	BackKeyListener(BtTaskFileManager btTaskFileManager) {
		owner = btTaskFileManager;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {// 任务删除中，按返回键和搜索键无效
			return true;
		} else {
			// Returning false leaves every other key to the dialog's default handling.
			return false;
		}
	}
}
