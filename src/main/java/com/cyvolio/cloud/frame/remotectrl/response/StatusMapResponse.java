package com.cyvolio.cloud.frame.remotectrl.response;

import java.util.Map;

/**
 * 远程任务状态的响应结果
 */
public final class StatusMapResponse extends BaseResponse {
	/** 远程任务 id 和对应的状态映射表 */
	public Map<Long, Integer> statusCodes = null;
}
