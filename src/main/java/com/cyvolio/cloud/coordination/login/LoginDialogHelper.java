package com.cyvolio.cloud.coordination.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.view.CustomDialog;

/** The dialogs of the TV link: sign the TV in, or try the connection again. */
public final class LoginDialogHelper {

	private LoginDialogHelper() {
	}

	/** Offers to sign the connected TV in with the phone's account. */
	public static void show(Activity activity, DialogInterface.OnClickListener onConfirm) {
		show(activity, onConfirm, R.string.coordination_dialog_login_confirm, R.string.coordination_dialog_login_message);
	}

	/** Tells the connection failed; the button (confirmId) tries again. */
	public static void show(Activity activity, DialogInterface.OnClickListener onConfirm, int confirmId) {
		show(activity, onConfirm, confirmId, R.string.coodination_dialog_connect_error_message);
	}

	private static void show(Activity activity, DialogInterface.OnClickListener onConfirm, int confirmId, int messageId) {
		if (activity.isFinishing()) {
			return;
		}
		new CustomDialog.AlertDialogBuilder(activity).setMessage(messageId).setPositiveButton(confirmId, onConfirm)
				.setNegativeButton(R.string.cancel, null).show();
	}
}
