package com.cyvolio.cloud.cloudlist.protocol;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * Opens the user's record list the first time; InitListListener reports the reply with message
 * 115.
 */
public final class InitListRequest extends BaseRequest {
	public String cookie;

	public InitListRequest(Handler handler, Object tag, String cookie) {
		super(handler, tag);
		this.cookie = cookie;
	}
}
