package com.cyvolio.cloud.cloudlist.protocol;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * Signs in to the records service; LoginListener reports the reply with message 114.
 */
public final class LoginRequest extends BaseRequest {
	public String cookie;

	public LoginRequest(Handler handler, Object tag, String cookie) {
		super(handler, tag);
		this.cookie = cookie;
	}
}
