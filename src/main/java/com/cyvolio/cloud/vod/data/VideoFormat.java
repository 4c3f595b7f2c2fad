/*
 * Video container formats passed to getVodInfo and stored in VodPlayInfo.
 */
package com.cyvolio.cloud.vod.data;

//视频格式
public enum VideoFormat
{
	flv,
	mp4
}
