package com.cyvolio.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

import java.io.File;

/**
 * Small actions shared by the result callbacks of play and reply requests.
 */
public final class CommonUtil {
	private CommonUtil() {
	}

	/** Opens the player on a place found for a video: a file on this phone, or a url. */
	public static void openPlayer(Context context, String location) {
		if (TextUtils.isEmpty(location)) {
			return;
		}
		if (location.startsWith("/") && new File(location).exists()) {
			VodManager.getInstance().playLocalFile(context, location);
			return;
		}
		VodPlayInfo info = new VodPlayInfo();
		info.title = android.net.Uri.parse(location).getLastPathSegment();
		info.url = location;
		info.subtitle = VideoSourceType.normal;
		info.format = VideoFormat.flv;
		VodManager.getInstance().play(context, info);
	}

	/** Tells the user what a request answered, when it answered something. */
	public static void handleResult(Context context, String info) {
		if (!TextUtils.isEmpty(info)) {
			ToastUtil.showToast(context, info);
		}
	}
}
