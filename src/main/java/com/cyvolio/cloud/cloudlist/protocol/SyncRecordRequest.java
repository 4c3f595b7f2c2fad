/*
 * Carries only the handler, tag and cookie for a record sync call; it builds no URL itself.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class SyncRecordRequest extends BaseRequest {

	public String cookie;

	public SyncRecordRequest(Handler handler, Object tag, String cookie) {
		super(handler, tag);
		this.cookie = cookie;
	}
}
