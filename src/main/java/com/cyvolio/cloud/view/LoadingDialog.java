package com.cyvolio.cloud.view;

import android.content.Context;

import com.cyvolio.cloud.commonview.dialog.LoadingDialog2;

/** The loading dialog of the XlShare screens (action/): a spinner with a line of text. */
public class LoadingDialog extends LoadingDialog2 {

	public LoadingDialog(Context context) {
		super(context);
	}
}
