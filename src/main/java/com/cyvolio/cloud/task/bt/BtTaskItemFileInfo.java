/*
 * Plain record for one file inside a BT task, with state codes; sync copies every field from
 * another instance and toString formats all of them for logs.
 */
package com.cyvolio.cloud.task.bt;

public class BtTaskItemFileInfo {
	// BT任务ID
	public int mTaskId;
	
	// 文件在原BT任务中的Index
	public int mFileIndex;

	// 是否要下载该文件
	public boolean mNeedDonwload;

	// 文件下载状态
	public int mState;
	
	// 文件路径名称
	public String mFileName;

	// 文件完整路径
	public String mFilePath;

	// 文件大小
	public long mFileSize;

	// 已下载大小
	public long mDonwloadedFileSize;

	// 失败码
	public int mFailedCode;

	/**
	 * State codes held in mState; BtTaskFileManager opens a file locally only when it is SUCCESS.
	 */
	public static final int WAITING = 0;
	public static final int RUNNING = 1;
	public static final int PAUSED = 2;
	public static final int SUCCESS = 3;
	public static final int FAILED = 4;
	public static final int DELETED = 5;

	public BtTaskItemFileInfo() {
	}

	/**
	 * 复制文件属性
	 * 
	 */
	public void sync(BtTaskItemFileInfo newFile) {
		// Overwrites all nine fields, so an existing instance takes another's values while keeping
		// its identity.
		mTaskId = newFile.mTaskId;
		mFileIndex = newFile.mFileIndex;
		mNeedDonwload = newFile.mNeedDonwload;
		mState = newFile.mState;
		mFileName = newFile.mFileName;
		mFilePath = newFile.mFilePath;
		mFileSize = newFile.mFileSize;

		mDonwloadedFileSize = newFile.mDonwloadedFileSize;
		mFailedCode = newFile.mFailedCode;
	}

	@Override
	public final String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(" mTaskId:").append(mTaskId);
		buff.append(" mFileIndex:").append(mFileIndex);
		buff.append(" mNeedDonwload:").append(mNeedDonwload);
		buff.append(" mState:").append(mState);
		buff.append(" mFileName:").append(mFileName);
		buff.append(" mFilePath:").append(mFilePath);
		buff.append(" mFileSize:").append(mFileSize);
		buff.append(" mDownloadSize:").append(mDonwloadedFileSize);
		buff.append(" mFailedCode:").append(mFailedCode);
		return buff.toString();
	}
}
