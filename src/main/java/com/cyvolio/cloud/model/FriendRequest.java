/*
 * Holds one friend request as plain public fields, filled either from a server JSON object or from
 * a Parcel, and flattened back into a Parcel so it can travel between Android components.
 * writeToParcel and the private Parcel constructor must list the fields in the same order and with
 * the same types, or every later value is read back shifted.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友请求
 * 
 */
public class FriendRequest implements Parcelable {
	/**
	 * A JSONException stops parsing at the first missing or mistyped required key, so later fields keep
	 * their defaults (0 or null) and no exception reaches the caller.
	 */
	public long userId;
	public String userName;
	public String userNick;
	public String headImage;
	public String introduction;
	/**
	 * Kept as a byte: the JSON constructor narrows the integer, so a value such as 300 would
	 * become 44 (300 minus 256).
	 */
	public byte hasAddFriend;
	public long addTime;
	public long msgId;

	public FriendRequest() {
	}

	/**
	 * 通过JSON解析对象
	 * 
	 * @param friendObj
	 */
	public FriendRequest(JSONObject friendObj) {
		try {
			userId = friendObj.getLong("user_id");
			userName = friendObj.getString("user_name");
			userNick = friendObj.getString("user_nick");
			// optString with a null fallback lets head_image and user_introduction be absent
			// without ending the parse; a missing key leaves the field null.
			headImage = friendObj.optString("head_image", null);
			introduction = friendObj.optString("user_introduction", null);
			hasAddFriend = (byte) friendObj.getInt("has_add_friend");
			addTime = friendObj.getLong("add_time");
			msgId = friendObj.getLong("msg_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static final Parcelable.Creator<FriendRequest> CREATOR = new Parcelable.Creator<FriendRequest>() {
		public FriendRequest createFromParcel(Parcel source) {
			return new FriendRequest(source);
		}

		public FriendRequest[] newArray(int size) {
			return new FriendRequest[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes: one long, four strings, one byte, then two
	 * longs.
	 */
	private FriendRequest(Parcel source) {
		userId = source.readLong();
		userName = source.readString();
		userNick = source.readString();
		headImage = source.readString();
		introduction = source.readString();
		hasAddFriend = source.readByte();
		addTime = source.readLong();
		msgId = source.readLong();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeString(userName);
		dest.writeString(userNick);
		dest.writeString(headImage);
		dest.writeString(introduction);
		dest.writeByte(hasAddFriend);
		dest.writeLong(addTime);
		dest.writeLong(msgId);
	}

	@Override
	public String toString() {
		// msgId is left out of this text, and hasAddFriend is cast so it prints as a number.
		return "FriendRequest [user_id=" + userId + ", user_name=" + userName
				+ ", user_nick=" + userNick + ", head_imge=" + headImage
				+ ", user_introduction=" + introduction + ", has_add_friend="
				+ (int) hasAddFriend + ", add_time=" + addTime + "]";
	}
}
