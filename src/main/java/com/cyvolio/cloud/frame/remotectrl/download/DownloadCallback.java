/*
 * Turns an HTTP response into a message for the owning DownloadProtocol's handler, then updates
 * that protocol's status.
 */
package com.cyvolio.cloud.frame.remotectrl.download;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 协议回调
 * 
 */
public final class DownloadCallback implements HttpCallback {
	/** 属主对象 */
	final DownloadProtocol owner;

	/**
	 * 构造
	 * 
	 * @param o 设置协议对象
	 */
	public DownloadCallback(DownloadProtocol o) {
		owner = o;
	}

	@Override
	public final void onResponse(int rc, Object result, Map<String, List<String>> headers,
			HttpRequest request) {
		// Any nonzero rc keeps status 4 and posts null; rc 0 posts the result and sets status 3.
		int futureState = 4;
		if (rc == 0) {
			// 投送成功消息
			DownloadProtocol.postResult(owner, result);
			futureState = 3;
		} else {
			// 投送失败消息
			DownloadProtocol.postResult(owner, null);
		}
		owner.setStatus(futureState);
	}
}
