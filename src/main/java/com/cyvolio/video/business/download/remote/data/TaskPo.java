/*
 * Holds one remote download task and the state codes it can report. The state field is compared
 * against the STATE_CODE_ constants, which RemoteTaskListHView uses to choose labels and actions.
 * progress runs from 0 to 10000, so 2500 means 25%. The constants are static but not final, so
 * they could be reassigned at runtime.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

public class TaskPo extends BasePo 
{
	/**
	 * The codes are not consecutive, and failure codes appear both at 12 and in the 37/38 and
	 * 204/205 groups.
	 */
	public static int STATE_CODE_DOWNLOADING= 0;	//下载中
	public static int STATE_CODE_WAITING = 8;
	public static int STATE_CODE_PAUSING = 9;
	public static int STATE_CODE_STOP  = 10;
	public static int STATE_CODE_DOWNLOADCOMPLETE  = 11;  //下载完成
	public static int STATE_CODE_FAIL   = 12;
	public static int STATE_CODE_UPLOAD   = 13;     //服务器端上载完成
	public static int STATE_CODE_WAITING_DOWN_OFFLINE = 14;
	public static int STATE_CODE_WAITING_DOWN_DELETE  = 15;
	public static int STATE_CODE_FAIL_TO_SEND_SERVER  = 37;
	public static int STATE_CODE_FAIL_TO_CONNECT_SERVER  = 38;
	public static int STATE_CODE_FAIL_NOT_SPACE = 204;
	public static int STATE_CODE_FAIL_STORAGE_PATH_ERROR = 205;
	
	public String completeTime;
	public String createTime;
	public long   downTime;	//任务完成时间戳 /秒
	public int failCode;
	public long id;
	public OffLineChannelPo lixianChannel;
	public String name;
	public String path;
	/**
	 * RemoteTaskListHView multiplies size by progress / 10000f to get the bytes done, so 10000
	 * means the whole size.
	 */
	public int progress;//进度（单位,万分比）
	public long remainTime;	//剩余时间
	/**
	 * long is used so sizes above Integer.MAX_VALUE bytes fit.
	 */
	public long size;//int 类型不够大
	public int speed;
	public int state;
	public int type;//0磁链 非0种子
	public String url;
	public VipChannelPo vipChannel;
	
}
