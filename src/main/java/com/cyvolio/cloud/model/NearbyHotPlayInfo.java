/*
 * Describes one video by file name, size, cid, gcid and play count, parsed from a JSON array and
 * passed between components as a Parcelable. parseList builds one instance per array element, and
 * toTaskInfo turns an instance into a TaskInfo for a given URL. The private Parcel constructor
 * reads back the five fields that writeToParcel writes, in the same order.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近热播视频item
 */
public class NearbyHotPlayInfo extends XlVideoInfo implements Parcelable{
	public int playTimes;

	public static final Parcelable.Creator<NearbyHotPlayInfo> CREATOR = new Parcelable.Creator<NearbyHotPlayInfo>() {
		public NearbyHotPlayInfo createFromParcel(Parcel in) {
			return new NearbyHotPlayInfo(in);
		}

		public NearbyHotPlayInfo[] newArray(int size) {
			return new NearbyHotPlayInfo[size];
		}
	};

	private NearbyHotPlayInfo(Parcel in) {
		mFileName = in.readString();
		fileSize = in.readLong();
		cid = in.readString();
		gcid = in.readString();
		playTimes = in.readInt();
	}
	
	public NearbyHotPlayInfo(){
		super();
	}

	/**
	 * Copies name, size, cid and gcid, stores url as orinUrl, and sets mLxTaskId to 0 and both
	 * mUrl and cookie to the literal string "null".
	 */
	public TaskInfo toTaskInfo(String url) {
		TaskInfo info = new TaskInfo();
		info.fileSize = fileSize;
		info.mFileName = mFileName;
		info.gcid = gcid;
		info.cid = cid;
		info.orinUrl = url;
		info.mLxTaskId = 0L;
		info.mUrl = "null";
		info.cookie = "null";
		return info;
	}

	/**
	 * Returns null for a null array. Otherwise the list has one entry per element, even when an
	 * element lacks a key, because the JSONException is caught per element and the partly filled
	 * item is still added, with fields after the missing key left at their defaults.
	 */
	public static ArrayList<NearbyHotPlayInfo> parseList(JSONArray array) {
		ArrayList<NearbyHotPlayInfo> infos = null;
		if (array == null) {
			return null;
		}
		int len = array.length();
		infos = new ArrayList<NearbyHotPlayInfo>();
		for (int i = 0; i < len; i++) {
			NearbyHotPlayInfo info = new NearbyHotPlayInfo();
			try {
				JSONObject infoJson = array.getJSONObject(i);
				info.mFileName = infoJson.getString("file_name");
				info.fileSize = infoJson.getLong("file_size");
				info.cid = infoJson.getString("cid");
				info.gcid = infoJson.getString("gcid");
				info.playTimes = infoJson.getInt("play_times");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			infos.add(info);
		}
		return infos;
	}
	
	@Override
	public String toString() {
		return "NearbyHotPlayInfo [mFileName=" + mFileName + ", fileSize=" + fileSize + ", cid=" + cid + ", gcid="
				+ gcid + ", playtimes=" + playTimes + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFileName);
		dest.writeLong(fileSize);
		dest.writeString(cid);
		dest.writeString(gcid);
		dest.writeInt(playTimes);
	}
}
