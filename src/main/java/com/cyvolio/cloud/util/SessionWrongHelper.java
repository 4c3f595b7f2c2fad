package com.cyvolio.cloud.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.view.CustomDialog;

/**
 * When the account was signed in elsewhere (the session was kicked out): the user is signed out
 * here and asked to sign in again.
 */
public class SessionWrongHelper {

	private final Activity activity;
	private CustomDialog dialog;

	public SessionWrongHelper(Activity activity) {
		this.activity = activity;
	}

	public void handleSessionWrong() {
		UserManager.getInstance().logout(false);
		if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
			return;
		}
		dialog = new CustomDialog.AlertDialogBuilder(activity).setTitle("帐号异常")
				.setMessage("你的帐号已在其他设备登录，请重新登录").setCancelable(false)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						activity.startActivity(new Intent(activity, LoginActivity.class));
					}
				}).setNegativeButton("取消", null).show();
	}
}
