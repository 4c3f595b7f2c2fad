/*
 * Carries one download task's state: list-display fields, the error, message and state codes used
 * around it, and a second block of download-engine fields. The engine block adds running-time
 * accounting, a starved-resource detector and a bridge into TaskAdditionInfo. enterTaskTiming and
 * exitTaskTiming bracket each run. getTaskTotalTime reads the total at any point, and
 * syncAdditionInfo stores it with the other persistent fields. checkLinkedResRare is meant to be
 * fed on each refresh, and isLinkedResRare and isQueryResources read the flag it keeps. deepCopy
 * builds an independent record by reflection, and the copy constructor uses it.
 */
package com.cyvolio.cloud.model;

import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.util.FileSizeFormater;

import android.os.Handler;
import android.os.SystemClock;

import com.cyvolio.cloud.vod.data.VideoFormat;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class TaskInfo extends BasePo implements Serializable{
	public boolean	isSelected = false;
	
	public boolean shakestatus = false;
	
	public int mTaskId;
	public int mRowId;
	public long mLxTaskId; //如果是离线下载，还有离线任务id
	
	/**
	 * Starts at -1, which matches none of the accelerate status constants below, so a fresh record
	 * counts as not yet in any acceleration state.
	 */
	public int accelerateStatus = -1;
	
	public int mTaskState;
	
	public String mFileName;
	public long downloadedSize;
	public long fileSize;
	public int mDownloadSpeed;
	public int mDownloadSpeedFromLX;
	public boolean mIsOperating;
	public String mUrl;
	public String orinUrl; // 原始地址
	
	/**
	 * Defaults to the "0" flag; the constant is static, so it is set before any instance field
	 * initializer reads it.
	 */
	public String flage = FLAGE_BIAN_XIA_BIAN_BO_NO; // 边下边播标识
	
	public String cid;
	public String gcid;
	public String setction;
	public int progress;
	public String cookie;
	public boolean isFromLX;
	
	public boolean isAccelerated;
	public int task_type;
	
	public String file_suffix;
	public String unicom_o_url;
	
	public int sub_file_num;
	public int live_time;
	public int played_percent;
	
	public int failedCode;
	public boolean isOpenFile;
	
	public String mfilePath;
	
	public int error_code;
	public String poster;
	
	public int taskFinishTime; //任务完成时间
	public int from;  //任务来源
	
	
	/********************************** mTaskState 状态 ***************************************/
    public static final int READY = 6; //ready to download , 准备下载
    
    /********************************** accelerateStatus 状态 ***************************************/
    // 响应URL加速任务
	public static final int ACCELERATE_TASK = 11;
	/** 已加速 */
	public static final int ACCELERATED = 2001 ;
	/** 加速失败 */
    public static final int ACCELERATE_FAILED = 10;
	/** 加速成功 */
    public static final int ACCELERATE_SUCCESS = 9;
	/** 正在加速 */
    public static final int ACCELERATING = 2000;
    
    /** 直接播放错误码 ******************/
    
    /** 空间不足 */
    public static final int INSUFFICIENT_DISK_SPACE = 3173 ;
    
    /** 尝试访问被禁止的资源 */
    public static final int EACCES_PERMISSION_DENIED = 13;
    
    /**
     *  用户免流量下载错误 code
     */
    /** 用户不符合要求 */
    public static final int ERROR_NOT_VIP = -500;

    public static final int ERROR_UNICOM = -100;
    
    
    /** 任务失败错误码 ******************************************/
    public static final int ERROR_DO_NOT_SUPPORT_FILE_BIGGER_THAN_4G = 1928 ;
    
    /**
     * Maps mTaskState 0 to 5 to display labels; every other value keeps the initial unknown label,
     * including READY (6), which has no case here.
     */
    public String getStateName() {
		String status = "未知";
		switch (mTaskState) {
			case 0:
				status = "等待中";
				break;
			case 1:
				status = "正在下载";
				break;
			case 2:
				status = "暂停中";
				break;
			case 3:
				status = "下载完成";
				break;
			case 4:
				status = "下载失败";
				break;
			case 5:
				status = "已删除";
				break;
		}
		
		return status;
	}
    
    /**任务被删除*/
    public static final int DELETE_TASK = 7;
    
    public static final int DELETE_TASK_FAILED = 8;
    
    /**任务成功添加*/
    public static final int ADD_TASK_SUCCESS = 100;
    
    /**任务添加失败*/
    public static final int ADD_TASK_FAILED = 101;
    
    
    /**获取任务信息*/
    /**获取任务信息成功*/
    public static final int GET_TASKINFO_SUCCESS = 102;
    /**获取任务信息失败*/
    public static final int GET_TASKINFO_FAILED = 103;
    
    
    /**暂停任务成功*/
    public static final int PAUSE_TASK_SUCCESS = 104;
    /**暂停任务失败*/
    public static final int PAUSE_TASK_FAILED = 105;
    
    /**恢复任务成功*/
    public static final int RESUME_TASK_SUCCESS = 106;
    /**恢复任务失败*/
    public static final int RESUME_TASK_FAILED = 107;
    
    /**任务状态发生改变*/
    public static final int TASK_STATE_CHANGED_NOTIFY = 108;
    
    public static final int FILE_ALERADY_EXIST = 102416;
    
    public static final int TASK_ALREADY_EXIST = 102409;
    
    public static final int INVALID_TASK_ID = 102434;
    
    public static final int SPACE_NOT_ENOUGH = 112;
    
    public static final int	ERROR_INFO_ERROR = 23233;
    
    public static final int DELAY_OFFLINE_RET = 10005;
    
    public static final int REDOWNLOAD_LX_TASK = 10002;
    
    /** 边下边播 */
    public static final String FLAGE_BIAN_XIA_BIAN_BO_YES = "1";
    public static final String FLAGE_BIAN_XIA_BIAN_BO_NO = "0";
    
    /** 更新任务消息 */
	public static final int UPDATE_ALL_TASK = 10000;
	public static final int UPDATE_SINGLE_TASK = 10001;
	public static final int UPDATE_ALL_OFFLINE_TASK = 10003;
	public static final int UPDATE_ALL_OFFLINE_FAIL = 10004;
	public static final int UPDATE_BT_TASKINFO = 10006;
	
	/*********************************** 任务类型：type *********************************************/
	public static final int ETT_URL = 0;
	
	/**
	 * Compared against task_type in the share views and fragment: a task of this type is handled
	 * by info hash and a fixed poster, and any other type by URL and a gcid-based poster.
	 */
	public static final int ETT_LAN = 6;

	
	/**
	 * Format the speed
	 * 
	 */
	public String getFormatSpeed(boolean withLxSpeed) {
		// Raises the stored mDownloadSpeed, not just the returned text, so after any call the
		// field is at least the LX speed. For example, 100 and 300 leave mDownloadSpeed at 300.
		if (mDownloadSpeedFromLX > mDownloadSpeed) {
			this.mDownloadSpeed = mDownloadSpeedFromLX;
		}

		// With the flag set and a positive LX speed, both figures are shown as "total(+lx)/s";
		// otherwise only the total. In the example above, both figures are formatted from 300.
		if (mDownloadSpeedFromLX > 0 && withLxSpeed) {
			return FileSizeFormater.formatSize(mDownloadSpeed, 0) + "(+" + FileSizeFormater.formatSize(mDownloadSpeedFromLX, 0)
					+ ")/s";
		} else {
			return FileSizeFormater.formatSize(mDownloadSpeed, 0) + "/s";
		}
	}

	@Override
	public String toString() {
		return "TaskInfo [isSelected=" + isSelected + ", shakestatus=" + shakestatus + ", mTaskId=" + mTaskId
				+ ", mRowId=" + mRowId + ", mLxTaskId=" + mLxTaskId + ", accelerateStatus=" + accelerateStatus
				+ ", mTaskState=" + mTaskState + ", mFileName=" + mFileName + ", downloadedSize=" + downloadedSize
				+ ", fileSize=" + fileSize + ", mDownloadSpeed=" + mDownloadSpeed + ", mDownloadSpeedFromLX="
				+ mDownloadSpeedFromLX + ", mIsOperating=" + mIsOperating + ", mUrl=" + mUrl + ", orinUrl=" + orinUrl
				+ ", flage=" + flage + ", cid=" + cid + ", gcid=" + gcid + ", progress=" + progress + ", cookie="
				+ cookie + ", isFromLX=" + isFromLX + ", isAccelerated=" + isAccelerated + ", task_type=" + task_type
				+ ", file_suffix=" + file_suffix + ", unicom_o_url=" + unicom_o_url + ", sub_file_num=" + sub_file_num
				+ ", live_time=" + live_time + ", failedCode=" + failedCode + ", isOpenFile=" + isOpenFile
				+ ", mfilePath=" + mfilePath + ", o_gcid=, from="+ from+ "]";
	}

	/*********************** 下载引擎的任务字段 (service.TaskInfo joined here) ***********************/
	public long mFileSize;
	public long mDownloadedSize;
	public String mFilePath;
	public String mRefUrl;
	public String mPosterUrl;
	public String mTorrentPath;
	/**
	 * Per-file selection array; deepCopy clones it so a copy can change its selection without
	 * touching the source.
	 */
	public int[] mFileSelected;
	public int mTaskType;
	public long mTaskFailedCode;
	/** Start time in seconds. */
	public long mStartTime;
	public long mTempFileSize;
	public boolean mIsManualStart;
	public int mTaskReportType;
	public String mXlTwoDimensionCodeFrom;
	/** Receives the result of the operation that carries this record; the engine drops it after. */
	public transient Handler mListener;
	public transient TaskAdditionInfo mAdditionInfo;
	public int mSeen;
	public int isLiXianSpeedDone;
	public int mCanVodFlag;
	public VideoFormat mVodFormat;
	public boolean mHasSpeed;
	public boolean mHasOrigionalSpeed;
	public boolean mNeedAutoAccelerate;
	public int mConnectedResourceCount;
	public int mAllResourceCount;
	public long mOriginalChannelDownloadedSize;
	public int mOriginalChannelSpeed;
	public long mLastTimeTmpOriginSize;
	public long mAcceleratedChannelDownloadedSize;
	public int mAcceleratedChannelSpeed;
	public int mHighSpeedChannelState;
	public boolean mHighSpeedChannelUseable;
	public boolean mIsHighSpeedDone;
	public int mHighSpeedChannelErrorCode;
	public int mHighSpeedChannelSpeed;
	public long mHighSpeedChannelDownloadedSize;
	public long mLastHighSpeedChannelDownloadedSize;
	public int mHighSpeedChannelResNum;
	public long mVipLiXianAccelerateDownloadedSize;
	public int mVipLiXianAccelerateResNum;
	public int mVipLiXianAccelerateSpeed;
	public int mVipLiXianAccelerateState;
	public String mAppName;
	public String mAppVersion;
	public int mAppInstalledType;
	public String mFileSizeString;
	public int playTimes;
	public int mHighestSpeed;
	/** Seconds spent running in earlier runs. */
	public int mTaskTotalTime;
	/**
	 * elapsedRealtime in milliseconds when the current run began, or 0 when no run is being timed.
	 */
	private long mTimingStart;
	/**
	 * elapsedRealtime of the first refresh in the current starved stretch, or 0 when no such
	 * stretch is open.
	 */
	private long mNoResourceSince;
	/**
	 * Result of the last checkLinkedResRare call, read by isLinkedResRare and isQueryResources.
	 */
	private boolean mLinkedResRare;

	/** A task running without resources for this long counts as short of resources. */
	private static final long RARE_RESOURCE_MILLIS = 30000L;

	public TaskInfo() {
	}

	/**
	 * Builds an independent copy through deepCopy, so the same sharing rules apply.
	 */
	public TaskInfo(TaskInfo other) {
		deepCopy(other);
	}

	/**
	 * Copies every field of other into this record. The selection array is cloned, and the addition
	 * info is not shared: syncAdditionInfo builds a new one for this record.
	 */
	public void deepCopy(TaskInfo other) {
		// Walks from TaskInfo up through BasePo to just below Object, so inherited instance fields
		// are copied too; fields declared only in a subclass of TaskInfo are not, because the walk
		// starts at TaskInfo.class rather than getClass().
		for (Class<?> c = TaskInfo.class; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields are skipped; transient ones such as mListener and
				// mAdditionInfo are copied like the rest, which is why mAdditionInfo is reset
				// below.
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				try {
					// Needed for the private timing and resource fields; without it f.get would
					// throw IllegalAccessException for them.
					f.setAccessible(true);
					f.set(this, f.get(other));
				} catch (IllegalAccessException e) {
					// Rethrown unchecked so callers of the constructor need no checked-exception
					// handling.
					throw new IllegalStateException(e);
				}
			}
		}
		// Every other reference, such as mVodFormat, is still shared with the source after the
		// reflective copy; only this array gets its own storage.
		if (mFileSelected != null) {
			mFileSelected = mFileSelected.clone();
		}
		// Forces the copy's first syncAdditionInfo to build its own TaskAdditionInfo instead of
		// writing into the source's.
		mAdditionInfo = null;
	}

	/** Starts counting running time. */
	public void enterTaskTiming() {
		// Calling this again while already timing keeps the original start, so the current run is
		// not cut short.
		if (mTimingStart == 0L) {
			mTimingStart = SystemClock.elapsedRealtime();
		}
	}

	/** Adds the current run to the total and stops counting. */
	public void exitTaskTiming() {
		if (mTimingStart != 0L) {
			// Whole seconds only: a 2500 ms run adds 2, and the 500 ms remainder is lost for that
			// run. Clearing the start makes a second exit a no-op.
			mTaskTotalTime += (int) ((SystemClock.elapsedRealtime() - mTimingStart) / 1000L);
			mTimingStart = 0L;
		}
	}

	/** Seconds this task has been running, the current run included. */
	public int getTaskTotalTime() {
		int total = mTaskTotalTime;
		// Adds the open run without stopping it, so it can be called at any time between enter and
		// exit.
		if (mTimingStart != 0L) {
			total += (int) ((SystemClock.elapsedRealtime() - mTimingStart) / 1000L);
		}
		return total;
	}

	/** Writes the fields kept across restarts into mAdditionInfo. */
	public void syncAdditionInfo() {
		// Created lazily on first sync; the constructor arguments are overwritten by the
		// assignments below anyway, so each sync fully refreshes the object.
		if (mAdditionInfo == null) {
			mAdditionInfo = new TaskAdditionInfo(mTaskId, mOriginalChannelDownloadedSize, mSeen, mCanVodFlag);
		}
		TaskAdditionInfo a = mAdditionInfo;
		a.taskId = mTaskId;
		a.originalDownloadedSize = mOriginalChannelDownloadedSize;
		a.seen = mSeen;
		a.canVodFlag = mCanVodFlag;
		a.setHighSpeedInfo(mHighSpeedChannelDownloadedSize, mIsHighSpeedDone);
		a.cid = cid;
		a.gcid = gcid;
		a.posterUrl = mPosterUrl;
		a.refUrl = mRefUrl;
		a.lixianSpeedDone = isLiXianSpeedDone;
		// Includes the run still in progress, via getTaskTotalTime.
		a.downloadDuration = getTaskTotalTime();
	}

	/**
	 * Called on every refresh: a running task on a network that has had no speed and no connected
	 * resource for RARE_RESOURCE_MILLIS is short of resources.
	 */
	public void checkLinkedResRare(boolean running, boolean hasNetwork) {
		// The stretch counts only while the task runs, the network is up, there is no speed and no
		// connected resource; any refresh breaking one of these resets it.
		if (running && hasNetwork && !mHasSpeed && mConnectedResourceCount == 0) {
			long now = SystemClock.elapsedRealtime();
			// The first starved refresh only stamps the time, so the flag stays false until a
			// later refresh.
			if (mNoResourceSince == 0L) {
				mNoResourceSince = now;
			}
			// With a stamp at 1000 ms, a refresh at 30999 ms gives false and one at 31000 ms gives
			// true, since the difference reaches 30000.
			mLinkedResRare = now - mNoResourceSince >= RARE_RESOURCE_MILLIS;
		} else {
			mNoResourceSince = 0L;
			mLinkedResRare = false;
		}
	}

	public boolean isLinkedResRare() {
		return mLinkedResRare;
	}

	/** Running, without speed or resources yet, and not yet judged short of resources. */
	public boolean isQueryResources() {
		// State 1 is the downloading state in getStateName; once the 30 s window has marked the
		// task short of resources, this returns false.
		return mTaskState == 1 && !mHasSpeed && mConnectedResourceCount == 0 && !mLinkedResRare;
	}

	/**
	 * Keeps the running maximum; equal or lower readings leave it unchanged.
	 */
	public void updateHighestSpeed(int speed) {
		if (speed > mHighestSpeed) {
			mHighestSpeed = speed;
		}
	}
}
