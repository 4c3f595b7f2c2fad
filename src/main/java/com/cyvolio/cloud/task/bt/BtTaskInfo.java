package com.cyvolio.cloud.task.bt;

import android.os.Handler;

/**
 * Input for creating a BT task: torrent path, chosen files and a result Handler.
 */
public class BtTaskInfo {

	// 种子路径
	public String mTorrentPath;

	// 文件名
	public String mFileName;

	// 文件选择状态
	public int[] mFileSelected; 
	
	// 消息监听
	public Handler mListener;

	// 是否手动开始
	public boolean mIsManualStart;
	
	// cookie
	public String mCookie;
}
