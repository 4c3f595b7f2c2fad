package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * A movie of the media library as its detail page shows it: names, type (a ChannelMapper type),
 * people, year, genres, synopsis, poster and score. Read from the library's JSON with
 * {@link #newInstance}; related movies are Details too.
 */
public class Detail implements Parcelable {

	public int rtn;
	public String movieid;
	public String title;
	public String type;
	public String director;
	public String actor;
	public String year;
	public String genres;
	public String intro;
	public String poster;
	public float douban_score;

	public Detail() {
	}

	/** The movie in the library's JSON, or null when the text is empty or not such JSON. */
	public static Detail newInstance(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, Detail.class);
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
		dest.writeString(movieid);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(director);
		dest.writeString(actor);
		dest.writeString(year);
		dest.writeString(genres);
		dest.writeString(intro);
		dest.writeString(poster);
		dest.writeFloat(douban_score);
	}

	protected Detail(Parcel in) {
		rtn = in.readInt();
		movieid = in.readString();
		title = in.readString();
		type = in.readString();
		director = in.readString();
		actor = in.readString();
		year = in.readString();
		genres = in.readString();
		intro = in.readString();
		poster = in.readString();
		douban_score = in.readFloat();
	}

	public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
		@Override
		public Detail createFromParcel(Parcel in) {
			return new Detail(in);
		}

		@Override
		public Detail[] newArray(int size) {
			return new Detail[size];
		}
	};
}
