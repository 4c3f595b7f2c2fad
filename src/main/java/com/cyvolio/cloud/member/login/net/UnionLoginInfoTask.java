/*
 * Creates a BaseRequest with the given handler and a null extra; UnionLoginResultListener takes it
 * as its owner.
 */
package com.cyvolio.cloud.member.login.net;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * 获取联合登陆列表
 * */
public final class UnionLoginInfoTask extends BaseRequest {
	private final String tag = "UnionLoginInfoBox";

	public UnionLoginInfoTask(Handler handler) {
		super(handler, null);
	}
    
}
