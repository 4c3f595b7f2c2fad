/*
 * Carries only the handler, tag and cookie for a settings call; it builds no URL itself.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class SettingsRequest extends BaseRequest {

	public String cookie;

	public SettingsRequest(Handler handler, Object tag, String cookie) {
		super(handler, tag);
		this.cookie = cookie;
	}
}
