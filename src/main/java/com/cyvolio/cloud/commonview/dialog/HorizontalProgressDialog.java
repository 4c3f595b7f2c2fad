package com.cyvolio.cloud.commonview.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog with a bar: title, message, and progress out of a maximum. */
public class HorizontalProgressDialog extends ProgressDialog {

	public HorizontalProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
}
