/*
 * Response body for the privacy password requests, filled by DataTask.getResult from the server
 * reply.
 */
package com.cyvolio.video.business.mine.privacy.data;

import com.cyvolio.video.framework.data.BasePo;

public class PrivacyRequestPo extends BasePo {

	/**
	 * 用户 ID
	 */
	public String userid;
	/**
	 * 返回码（0 为成功，其他为错误码）
	 */
	public int result;
	/**
	 * 隐私空间密码
	 */
	public String passwd;
	
	/**
	 * error信息
	 */
	public String message;
}
