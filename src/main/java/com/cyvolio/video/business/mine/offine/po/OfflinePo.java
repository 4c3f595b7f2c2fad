/*
 * Describes one offline task record on top of the shared record base. Its public fields are filled
 * elsewhere, and its one helper reports whether the task type is 5.
 */
package com.cyvolio.video.business.mine.offine.po;

import com.cyvolio.video.business.mine.record.po.RecordBasePo;

public class OfflinePo extends RecordBasePo {
	
	public String cid;
	public String cookie;
	public String fileName;
	public long fileSize;
	public String gcid;

	public long taskId;
	public String url;
	public String orinUrl;
	public int taskType;
	public int taskState;
	public int progress;
	public long liveTime;


	public int subFileNum;
	public String fileSuffix;
	
	public boolean isOperating;

	/** 任务类型 5 为 BT 任务 */
	public boolean isBt(){
		return taskType == 5;
	}
	
}
