package com.cyvolio.cloud.frame.remotectrl.download;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * 下载请求协议
 * 
 */
public final class DownloadProtocol extends BaseRequest {

	/**
	 * 构造下载任务协议
	 * 
	 * @param handler 用于处理回调
	 */
	public DownloadProtocol(Handler handler) {
		super(handler, null);
	}

	/**
	 * 向回调 handler 投送结果
	 * 
	 * @param protocol 协议对象
	 * @param result 结果, 失败时为 null
	 */
	static void postResult(DownloadProtocol protocol, Object result) {
		if (protocol.handler != null) {
			protocol.handler.obtainMessage(2001, result).sendToTarget();
		}
	}

}
