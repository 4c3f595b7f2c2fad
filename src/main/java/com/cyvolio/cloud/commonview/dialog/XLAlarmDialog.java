package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;

/**
 * The app's two-button alert: a confirm dialog whose right button's label can be set by
 * setRightBtnStr.
 */
public class XLAlarmDialog extends ConfirmDialog {

	public XLAlarmDialog(Context context) {
		super(context);
	}

	public void setRightBtnStr(String text) {
		setRightBtnText(text);
	}
}
