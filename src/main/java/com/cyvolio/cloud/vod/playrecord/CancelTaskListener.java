/*
 * Cancels the pending play-address request when the loading dialog is cancelled, passing
 * ActionManager the activity's taskLock, the same key the request was started with.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.content.DialogInterface;

import com.cyvolio.cloud.util.task.ActionManager;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
	
	final PlayRecordActivtiy activity;
	
	CancelTaskListener(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		ActionManager.getInstance().cancel(activity.taskLock);
	}

}
