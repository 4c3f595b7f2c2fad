package com.cyvolio.cloud.action.vodplay;

import android.content.Context;
import android.widget.Toast;

import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.util.ToastUtil;

/**
 * Tells the user why a cloud-play request failed (a favourite (7010), a play or a download from a
 * result page (1053, 1054)) and reports the failure with the screen it came from. A code of 0 is
 * success and says nothing: the screen shows its own success.
 */
public final class VodErrorHandler {

	public static final int MSG_COLLECT = 7010;
	public static final int MSG_PLAY = 1053;
	public static final int MSG_DOWNLOAD = 1054;

	private VodErrorHandler() {
	}

	public static void handle(Context context, int what, int code, ModuleId from) {
		if (code == 0) {
			return;
		}
		ToastUtil.showToast(context, message(what, code), Toast.LENGTH_SHORT);
		StatsReporter.getInstance().reportResult("vod_error", what, code, from == null ? -1 : from.getValue());
	}

	public static void handleResult(Context context, int what, int code, ModuleId from) {
		handle(context, what, code, from);
	}

	public static void handleError(Context context, int what, int code, ModuleId from) {
		handle(context, what, code, from);
	}

	/** For a result page's operations; optNum says how many items the operation had. */
	public static void handleError(Context context, int what, int code, int optNum) {
		if (code == 0) {
			return;
		}
		ToastUtil.showToast(context, message(what, code), Toast.LENGTH_SHORT);
		StatsReporter.getInstance().reportResult("vod_error", what, code, optNum);
	}

	/** The message for a failed request: network, sign-in, space and limits, else the code. */
	public static String message(int what, int code) {
		switch (code) {
		case -1:
			return "网络异常，请检查网络后重试";
		case 1:
		case 6:
			return "登录已失效，请重新登录";
		case 3:
			return what == MSG_COLLECT ? "该视频已经收藏过了" : "该视频已存在";
		case 4:
			return "云空间已满，请清理后再试";
		case 5:
			return "今日次数已用完，开通会员可不受限制";
		default:
			break;
		}
		switch (what) {
		case MSG_COLLECT:
			return "收藏失败(" + code + ")";
		case MSG_PLAY:
			return "播放失败(" + code + ")";
		case MSG_DOWNLOAD:
			return "下载失败(" + code + ")";
		default:
			return "操作失败(" + code + ")";
		}
	}
}
