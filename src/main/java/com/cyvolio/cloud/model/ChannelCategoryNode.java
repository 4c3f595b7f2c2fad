/*
 * One category entry, parcelable and serializable, ordered by index; isValid is what
 * ChannelCategory uses to accept or reject a whole parsed list.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class ChannelCategoryNode implements Parcelable, Serializable,
		Comparable<ChannelCategoryNode> {
	private static final long serialVersionUID = 1458896992588242337L;
	public String type;
	public String show_name;
	public int count;
	public String poster;
	public int index;
	public String req_url;

	/**
	 * Only type, show_name and poster are required to be non-empty; count, index and req_url are
	 * not checked.
	 */
	public boolean isValid() {
		return !(TextUtils.isEmpty(type) || TextUtils.isEmpty(show_name) || TextUtils
				.isEmpty(poster));
	}

	public static final Parcelable.Creator<ChannelCategoryNode> CREATOR = new Parcelable.Creator<ChannelCategoryNode>() {
		@Override
		public ChannelCategoryNode createFromParcel(Parcel in) {
			return new ChannelCategoryNode(in);
		}

		@Override
		public ChannelCategoryNode[] newArray(int size) {
			return new ChannelCategoryNode[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	public ChannelCategoryNode() {
	}

	public ChannelCategoryNode(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match readFromParcel: type, show_name, count, poster, index,
		// req_url.
		dest.writeString(type);
		dest.writeString(show_name);
		dest.writeInt(count);
		dest.writeString(poster);
		dest.writeInt(index);
		dest.writeString(req_url);
	}

	public void readFromParcel(Parcel in) {
		type = in.readString();
		show_name = in.readString();
		count = in.readInt();
		poster = in.readString();
		index = in.readInt();
		req_url = in.readString();
	}

	@Override
	public int compareTo(ChannelCategoryNode c2) {
		// Ascending by index, the same order ChannelCategory's comparator uses; e.g. index 2
		// against 5 gives -3, so this node sorts first.
		return this.index - c2.index;
	}
}
