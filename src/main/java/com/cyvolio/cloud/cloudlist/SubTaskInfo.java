/*
 * Fields for one sub-task row, filled by BtSubTaskListener and drawn by BtFileAdapter.
 */
package com.cyvolio.cloud.cloudlist;

public final class SubTaskInfo {
	String name = null;
	int index = -1;
	long fileSize = 0;
	String url = null;
	String cid = null;
	String gcid = null;
	String createTime = null;
	boolean isDirectory = false;
}
