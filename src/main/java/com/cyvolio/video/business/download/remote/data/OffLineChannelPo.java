/*
 * Offline-channel speed and progress for a task; serverProgress 10000 means the server copy is
 * complete.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

public class OffLineChannelPo extends BasePo 
{
	public int dlBytes;		//下载的字节
	public int failCode;	//服务器下载错误码
	public int serverProgress;//服务器下载进度（单位,万分比）
	public int serverSpeed;	//(字节/秒)
	public int speed;	//(字节/秒)
	public int state;
}
