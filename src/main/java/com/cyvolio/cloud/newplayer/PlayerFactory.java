package com.cyvolio.cloud.newplayer;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.cloud.vod.libscomponent.PlayerLibHelper;

/** Makes the player: the XL player once its library is installed, else the system's. */
public final class PlayerFactory {
	private PlayerFactory() {
	}

	public static VideoPlayer create(Context context) {
		return TextUtils.isEmpty(PlayerLibHelper.getLibsVersion(context)) ? new VideoPlayer() : new XlMediaPlayer();
	}
}
