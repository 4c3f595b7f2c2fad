package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The error dialog's button: the dialog goes and the pay page closes. */
final class DialogClickListener implements DialogInterface.OnClickListener {
	final PaymentOnlineActivity activity;

	DialogClickListener(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissErrorDialog();
		activity.finish();
	}
}
