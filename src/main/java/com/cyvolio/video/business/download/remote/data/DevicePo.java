/*
 * Describes one device returned in a device list, along with the codes its type field may hold.
 * status and online are 0/1 flags. path_list is a JSON string of disk paths and free space, left
 * for the caller to parse.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

public class DevicePo extends BasePo{
	//设备类型, 1为linuxsdkpeer，2为PC客户端7版本peer，3为PC客户端7版本vippeer 10为电视盒子类型(即安卓播放器)，
	// 20为路由器类型 30为nas  40为wifi_disk(无线硬盘)  50为手机
	public final static int TYPE_PC_LINUX 		= 1;
	/**
	 * These constants are the values compared against the type field. They are not consecutive, so
	 * a type check must match exact codes rather than ranges.
	 */
	public final static int TYPE_PC_XUNLEI7 	= 2;
	public final static int TYPE_PC_XUNLEI7_VIP = 3;
	public final static int TYPE_PLAYER  		= 10;
	public final static int TYPE_ROUTER 		= 20;
	public final static int TYPE_NAS 			= 30;
	public final static int TYPE_WIFI_DISK 		= 40;
	public final static int TYPE_CELLPHONE      = 50;
    public final static int TYPE_PAD = 60;
	/**
	 * This is far outside the 1–60 range used by the other types.
	 */
	public final static int TYPE_XIAOMI_ROUTER = 6000;
	
	public String accesscode;
	public String localIP;
	public String name;
	public String pid;    //设备的编号
	/**
	 * The flag is 1 when the device is bound to another user and 0 otherwise.
	 */
	public int status;//是否绑定到其它用户，1是，0否
	public int type;
	public String lastLoginTime;    //上次上线时间（字符串）
	public int online;			     //设备是否在线  1：是在线   0：不在线
	public int vodPort;
	public String path_list;	     //设备插入磁盘的目录列表和磁盘剩余空间（json格式）
	public String location;
	
	@Override
	public String toString() {
		// Shows only name and pid, so log lines built from it omit the address, type and status.
		return "{device name:" + name + ", pid:" + pid + "}";
	}
}
