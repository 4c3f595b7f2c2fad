/*
 * Creates a BaseRequest with the given handler and extra, which the forward listeners read back.
 */
package com.cyvolio.cloud.member.login.net;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class UnionLoginOperation extends BaseRequest {

	public UnionLoginOperation(Handler handler, Object extra) {
		super(handler, extra);
	}
}
