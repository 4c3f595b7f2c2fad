/*
 * Describes one search detail item, with its source type, URL, size, name, availability, gcid and
 * cid, and passes it as a Parcelable. writeToParcel and readFromParcel move these seven values in
 * one matching order.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SearchDetailItemInfo extends XlVideoInfo implements Parcelable, Serializable{
	public boolean isAvailable;// 是否可以打开
	public int sourceType;

	public static int TYPE_NONE = 0;
	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	
	public static final Parcelable.Creator<SearchDetailItemInfo> CREATOR = new Parcelable.Creator<SearchDetailItemInfo>() {
		public SearchDetailItemInfo createFromParcel(Parcel in) {
			return new SearchDetailItemInfo(in);
		}

		public SearchDetailItemInfo[] newArray(int size) {
			return new SearchDetailItemInfo[size];
		}
	};
	
	public SearchDetailItemInfo(){
		super();
	}
	
	public SearchDetailItemInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sourceType);
		dest.writeString(url);
		dest.writeLong(fileSize);
		dest.writeString(mFileName);
		// Availability is stored inverted, with true as 0 and false as 1, and readFromParcel maps
		// 0 back to true, so both sides must keep this encoding.
		dest.writeInt(isAvailable ? 0 : 1);
		dest.writeString(gcid);
		dest.writeString(cid);
	}

	
	public void readFromParcel(Parcel in) {
		sourceType = in.readInt();
		url = in.readString();
		fileSize = in.readLong();
		mFileName = in.readString();
		isAvailable = in.readInt() == 0;
		gcid = in.readString();
		cid = in.readString();
	}
}
