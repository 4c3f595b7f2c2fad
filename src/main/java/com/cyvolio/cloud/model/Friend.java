package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A user the signed-in user follows: id, name, head picture, how many files they share and when they last shared. */
public class Friend implements Parcelable {

	public long userId;
	public String nickName;
	public String headUrl;
	public int shareCount;
	/** When the user last shared a file (ms). */
	public long updateTime;

	public Friend() {
	}

	public Friend(JSONObject json) {
		userId = json.optLong("userid");
		nickName = json.optString("nickname");
		headUrl = json.optString("head_url");
		shareCount = json.optInt("share_count");
		updateTime = json.optLong("update_time");
	}

	/** The user as the share screens take one. */
	public MemberInfo toUserInfo() {
		MemberInfo info = new MemberInfo();
		info.userid = userId;
		info._nickname = nickName;
		info._username = nickName;
		return info;
	}

	private Friend(Parcel in) {
		userId = in.readLong();
		nickName = in.readString();
		headUrl = in.readString();
		shareCount = in.readInt();
		updateTime = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeString(nickName);
		dest.writeString(headUrl);
		dest.writeInt(shareCount);
		dest.writeLong(updateTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
		@Override
		public Friend createFromParcel(Parcel in) {
			return new Friend(in);
		}

		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};
}
