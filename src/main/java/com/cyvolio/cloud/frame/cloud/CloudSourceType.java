package com.cyvolio.cloud.frame.cloud;

/** @description 云端切换源 */
public enum CloudSourceType {
	/**
	 * Sources passed to CloudFragment.applySource through SourceSelectListener.
	 */
	all, video
}
