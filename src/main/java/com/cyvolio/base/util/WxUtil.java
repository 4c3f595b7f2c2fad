package com.cyvolio.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the WeChat client, which WeChat pay hands the payment to, is on the device. */
public final class WxUtil {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WxUtil() {
	}

	public static boolean isWxInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
