package com.cyvolio.cloud.manager;

import android.content.Context;
import android.widget.Toast;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;

/** Tells the user about the remote download devices: sign in first, and how an unbind went. */
public final class RemoteNotifier {

	private RemoteNotifier() {
	}

	/** Devices are the signed-in account's: says to sign in first. */
	public static void showLoginTip() {
		ToastUtil.show(BrothersApplication.getAppContext(), "请先登录", Toast.LENGTH_SHORT);
	}

	/** The result of unbinding a device: 0 done, else the service's code. */
	public static void showUnbindResult(Context context, int result) {
		ToastUtil.show(context, result == 0 ? "解除绑定成功" : "解除绑定失败(" + result + ")", Toast.LENGTH_SHORT);
	}
}
