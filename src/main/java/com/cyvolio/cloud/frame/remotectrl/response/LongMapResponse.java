package com.cyvolio.cloud.frame.remotectrl.response;

import java.util.Map;

/**
 * 远程任务大小的响应结果
 */
public final class LongMapResponse extends BaseResponse {
	/** 远程任务 id 和对应的大小的映射表 */
	public Map<String, Long> taskSizes = null;
}
