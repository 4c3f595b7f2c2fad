package com.cyvolio.cloud.view;

import android.content.Context;

import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;

/** The loading dialog of the XlShare screens (action/): a spinner with a line of text. */
public class LoadingDialog extends CommonLoadingDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
