package com.cyvolio.cloud.manager;

import android.content.Context;
import android.widget.Toast;

import com.cyvolio.cloud.commonview.ToastUtil;

/** The words for the box service's bind results. */
public final class BindErrorMessages {

	private BindErrorMessages() {
	}

	/** The text of a known result, or null for an unknown one. */
	public static String getMessage(int result) {
		switch (result) {
		case 0:
			return "绑定成功";
		case -1:
			return "网络不给力，请检查网络";
		case -20001:
			return "登录已失效，请重新登录";
		case -20002:
			return "设备暂时无法连接";
		case -20003:
			return "激活码错误或已过期";
		case -20004:
			return "该设备已被其他帐号绑定";
		case 63:
			return "该小米路由已经被其他迅雷帐号绑定";
		default:
			return null;
		}
	}

	/** Tells the user the result of a bind. */
	public static void show(Context context, int result) {
		String message = getMessage(result);
		ToastUtil.show(context, message != null ? message : "绑定失败(" + result + ")", Toast.LENGTH_SHORT);
	}

	/** Tells the user the result of a bind, with the service's own error code when it failed. */
	public static void showBindResult(Context context, int result, int errorCode) {
		if (result == 0 || getMessage(result) != null || errorCode == 0) {
			show(context, result);
		} else {
			ToastUtil.show(context, "绑定失败(" + result + "," + errorCode + ")", Toast.LENGTH_SHORT);
		}
	}
}
