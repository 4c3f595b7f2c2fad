package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

/** The movies the media library relates to one movie (each with id, title and poster). */
public class Relations implements Parcelable {

	public int rtn;
	public ArrayList<Detail> relations;

	public Relations() {
	}

	/** The related movies in the library's JSON, or null when the text is empty or not such JSON. */
	public static Relations newInstance(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, Relations.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rtn);
		dest.writeTypedList(relations);
	}

	protected Relations(Parcel in) {
		rtn = in.readInt();
		relations = in.createTypedArrayList(Detail.CREATOR);
	}

	public static final Parcelable.Creator<Relations> CREATOR = new Parcelable.Creator<Relations>() {
		@Override
		public Relations createFromParcel(Parcel in) {
			return new Relations(in);
		}

		@Override
		public Relations[] newArray(int size) {
			return new Relations[size];
		}
	};
}
