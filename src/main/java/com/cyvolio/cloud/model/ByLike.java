/*
 * Holds one like record (the liking user's profile, like time, file name, message id and feed
 * type), built from a server JSON object or from a Parcel. writeToParcel and the private Parcel
 * constructor must use the same field order so the record survives being passed between Android
 * components.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ByLike implements Parcelable{
	
	public long userId;
	public String userName;
	public String userNick;
	public String headImage;
	public String userIntroduction;
	public long addTime;		/*赞时间*/
	public String fileName;		/*视频名字*/
	public long msgId;
	public FeedType feedType;
	
	/**
	 * Android uses this to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<ByLike> CREATOR = new Creator<ByLike>() {
		public ByLike createFromParcel(Parcel source) {
			return new ByLike(source);
		}

		public ByLike[] newArray(int size) {
			return new ByLike[size];
		}
	};


	public ByLike()
	{
		
	}
	
	/**
	 * If a required key is missing, JSONException is caught after the fields before it are set,
	 * leaving the rest at defaults.
	 */
	public ByLike(JSONObject jsonObj)
	{
		try {
			userId = jsonObj.getLong("user_id");
			userName = jsonObj.getString("user_name");
			userNick = jsonObj.getString("user_nick");
			headImage = jsonObj.getString("head_image");
			userIntroduction = jsonObj.getString("user_introduction");
			addTime = jsonObj.getLong("add_time");
			fileName = jsonObj.getString("filename");
			msgId = jsonObj.getLong("msg_id");
			// optInt yields 0 when feed_type is absent, so fromValue receives 0 rather than
			// throwing.
			this.feedType = FeedType.fromValue(jsonObj.optInt("feed_type"));
			Log.d("ByLike", "feed_type=" + this.feedType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads in exactly writeToParcel's order; reordering either side corrupts every later field.
	 */
	private ByLike(Parcel in) {
        this.userId = in.readLong();
        this.userName = in.readString();
        this.userNick = in.readString();
        this.headImage = in.readString();
        this.userIntroduction = in.readString();
        this.addTime = in.readLong();
        this.fileName = in.readString();
        this.msgId = in.readLong();
        // A flag of 0 means no second int follows, so feedType stays null.
        this.feedType = in.readInt() != 0 ? FeedType.fromValue(in.readInt()) : null;
    }


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.userId);
		dest.writeString(this.userName);
		dest.writeString(this.userNick);
		dest.writeString(this.headImage);
		dest.writeString(this.userIntroduction);
		dest.writeLong(this.addTime);
		dest.writeString(this.fileName);
		dest.writeLong(this.msgId);
		// feedType travels as a presence flag followed by its int value, and is rebuilt through
		// FeedType.fromValue when read.
		dest.writeInt(this.feedType != null ? 1 : 0);
		if (this.feedType != null) {
			dest.writeInt(this.feedType.getValue());
		}
	}
}
