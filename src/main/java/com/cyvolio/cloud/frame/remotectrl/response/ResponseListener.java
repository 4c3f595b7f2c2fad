package com.cyvolio.cloud.frame.remotectrl.response;

/**
 * 统一响应监听器
 */
public interface ResponseListener {
	/**
	 * 远程响应结果返回
	 * 
	 * @param seq 序号
	 * @param response 对应请求的响应结果
	 */
	public void onResult(int seq, BaseResponse response);
}
