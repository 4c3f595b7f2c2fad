/*
 * Where a video request comes from; getVodInfo always sets normal.
 */
package com.cyvolio.cloud.vod.data;

/** 视频请求来源*/
public enum VideoSourceType{
	normal,
	local_appinner,
	local_system,
	webpage,
	lixian,
	cloudlist,
	/**点播历史*/
	vod_history,
}
