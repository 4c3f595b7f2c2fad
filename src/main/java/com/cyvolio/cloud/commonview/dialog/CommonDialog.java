package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;

/** The base of the app's own-layout dialogs, in the CommonDialog style. */
public class CommonDialog extends BaseDialog {

	public CommonDialog(Context context) {
		super(context, com.cyvolio.cloud.R.style.CommonDialog);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}
}
