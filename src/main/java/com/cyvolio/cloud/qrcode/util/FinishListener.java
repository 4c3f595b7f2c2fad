package com.cyvolio.cloud.qrcode.util;

import android.app.Activity;
import android.content.DialogInterface;

/** Ends the screen when its dialog is answered or cancelled (a scanner that cannot go on). */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activity;

	public FinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
