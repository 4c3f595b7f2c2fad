package com.cyvolio.cloud.frame.remotectrl.response;

/**
 * 基本响应对象
 */
public abstract class BaseResponse {
	/** 附带的信息 */
	public String message = null;
}
