/*
 * Bare BaseRequest with no URL-building method of its own. GroupStatusListener reports its outcome
 * to the handler.
 */
package com.cyvolio.cloud.model.protocol.group2;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class GroupStatusRequest extends BaseRequest {

	public GroupStatusRequest(Handler handler, Object arg) {
		super(handler, arg);
	}
}
