package com.cyvolio.cloud.frame.cloud;

/** @description 云端源切换临听者 */
public interface SourceSelectCallback {
	/**
	 * 源切换回调
	 * 
	 * @param type
	 *            {@link CloudSourceType}
	 */
	void onSourceSelected(CloudSourceType type);
}
