/*
 * Builds a shared-video task from JSON or a parcel and converts it into a TaskInfo or a VodInfo.
 * The inherited XlVideoInfo fields mFileName, cid, gcid and fileSize travel together with this
 * class's own fields.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户已分享视频任务的模型。
 */
public class UserTask extends XlVideoInfo implements Parcelable {
	public int taskType;
	public long shareTime;
	/**
	 * Not parcelled, so it is false after a round trip.
	 */
	public boolean selected = false;
	public int index;
	public int playCount;
	
	public UserTask() {
		super();
	}

	/**
	 * Reads the eight values in exactly the order writeToParcel writes them.
	 */
	private UserTask(Parcel parcel) {
		mFileName = parcel.readString();
		cid = parcel.readString();
		gcid = parcel.readString();
		fileSize = parcel.readLong();
		taskType = parcel.readInt();
		shareTime = parcel.readLong();
		index = parcel.readInt();
		playCount = parcel.readInt();
	}

	/**
	 * json must be non-null; missing keys give "" for strings and 0 for numbers.
	 */
	public UserTask(JSONObject json) {
		super();
		mFileName = json.optString("fileName");
		cid = json.optString("cid");
		gcid = json.optString("gcid");
		fileSize = json.optLong("fileSize");
		taskType = json.optInt("task_type");
		index = json.optInt("index");
		shareTime = json.optLong("share_time");
		playCount = json.optInt("play_count");
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(mFileName);
		parcel.writeString(cid);
		parcel.writeString(gcid);
		parcel.writeLong(fileSize);
		parcel.writeInt(taskType);
		parcel.writeLong(shareTime);
		parcel.writeInt(index);
		parcel.writeInt(playCount);
	}

	/**
	 * mUrl and cookie get the text "null", not a null reference, and orinUrl gets it too when
	 * playUrl is null; mLxTaskId is always 0.
	 */
	public TaskInfo toTaskInfo(String playUrl) {
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.mFileName = mFileName;
		taskInfo.cid = cid;
		taskInfo.gcid = gcid;
		taskInfo.fileSize = fileSize;
		taskInfo.task_type = taskType;
		taskInfo.mLxTaskId = 0L;
		taskInfo.mUrl = "null";
		taskInfo.orinUrl = playUrl != null ? playUrl : "null";
		taskInfo.cookie = "null";
		return taskInfo;
	}
	
	/**
	 * Passes null for the first two VodInfo constructor arguments; only cid, gcid, fileSize and
	 * the file name come from this task.
	 */
	public VodInfo toVodInfo() {
		VodInfo vodInfo = new VodInfo(null, null, cid, gcid, fileSize);
		vodInfo.file_name = mFileName;
		return vodInfo;
	}
	
	public static final Parcelable.Creator<UserTask> CREATOR = new Parcelable.Creator<UserTask>() {
		@Override
		public UserTask createFromParcel(Parcel in) {
			return new UserTask(in);
		}

		@Override
		public UserTask[] newArray(int size) {
			return new UserTask[size];
		}
	};
}
