package com.cyvolio.cloud.vod;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
	final VodPlayerActivity activity;

	RetryDialogClickListener(VodPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Requests the online video URL again, then closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.getOnlineVideoUrl();
		
		dialog.dismiss();
	}

}
