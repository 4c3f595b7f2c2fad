package com.cyvolio.cloud.web.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

/**
 * What a browser screen does for its page's bridge calls ({@link #mMessageListener}, handed to
 * {@link ThunderWebView#setMessageListener}; the in-app browser's web view gets it here): an address opens in the in-app browser, a titled page
 * or a detail address in the detail-page browser, a login request opens the login; the page's task
 * tips show as a loading dialog (task loading) and a toast (task error). It also tells the user a
 * task was created from the page.
 */
public class WebHelper {
	private final Activity activity;
	private CommonLoadingDialog taskDialog;

	public final MessageListener mMessageListener = new MessageListener() {
		@Override
		public void onMessage(Message msg) {
			handleMessage(msg);
		}
	};

	public WebHelper(Activity activity) {
		this.activity = activity;
		View web = activity.findViewById(R.id.thunder_web_view);
		if (web instanceof ThunderWebView) {
			((ThunderWebView) web).setMessageListener(mMessageListener);
		}
	}

	void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case JsInterface.MSG_OPEN_URL:
		case JsInterface.MSG_OPEN_CANCEL_URL:
			WebLauncher.open(activity, data.getString("url_key"), false, WebPage.unknow);
			break;
		case JsInterface.MSG_OPEN_PAGE:
			WebLauncher.open(activity, data.getString("url_key"), data.getString("name_key"), data.getString("from_key"));
			break;
		case JsInterface.MSG_DETAIL:
			WebLauncher.open(activity, (String) msg.obj);
			break;
		case JsInterface.MSG_LOGIN:
			LoginManager.getInstance().login(activity, null, 0);
			break;
		case JsInterface.MSG_TASK_LOADING:
			dismiss();
			taskDialog = new CommonLoadingDialog(activity);
			taskDialog.show();
			break;
		case JsInterface.MSG_TASK_ERROR:
			dismiss();
			ToastUtil.show(activity, activity.getString(R.string.web_task_error));
			break;
		case JsInterface.MSG_TASK_HIDE:
			dismiss();
			break;
		default:
			break;
		}
	}

	/** Closes the page's task tip, if one shows. */
	public void dismiss() {
		if (taskDialog != null) {
			if (taskDialog.isShowing()) {
				taskDialog.dismiss();
			}
			taskDialog = null;
		}
	}

	/** The screen goes back: the page's tip goes with it. */
	public void onBack() {
		dismiss();
	}

	/** A task was made from the page. */
	public void onTaskCreated(String fileName, long taskId) {
		dismiss();
		ToastUtil.show(activity, activity.getString(R.string.web_task_created, fileName));
	}
}
