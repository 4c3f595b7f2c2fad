package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * VIP channel status of a task. Flags use 1 for yes and 0 for no.
 */
public class VipChannelPo extends BasePo
{
	public int available;//是否可用(如vip通道不可用) 0不可用，1可用
	public int dlBytes;	//已下载的字节
	public int failCode;//下载失败的错误码, 0代表未失败
	public int opened;	//是否开通 0否，1是
	public int speed;	//(字节/秒)
	public int type;	//vip通道类型 1为vip通道, 2为通用vip通道
	
}
