/*
 * Holds one title of a channel list page. ChannelSortedResult builds each one from its JSON node
 * array, and both classes write and read it through a Parcel so a page can pass between Android
 * components.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** One title of a channel's list: its id in the media library, name, poster, year and score. */
public class ChannelSortedResultNode implements Parcelable {

	public String movieid;
	public String title;
	public String poster;
	public String year;
	public double score;

	public ChannelSortedResultNode() {
	}

	/**
	 * optString returns an empty string for a missing text field, and optDouble returns 0 for a
	 * missing or non-numeric score, so a partial node never throws.
	 */
	static ChannelSortedResultNode fromJson(JSONObject o) {
		ChannelSortedResultNode node = new ChannelSortedResultNode();
		node.movieid = o.optString("movieid");
		node.title = o.optString("title");
		node.poster = o.optString("poster");
		node.year = o.optString("year");
		node.score = o.optDouble("score", 0);
		return node;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so a new field must be
	 * added to both in the same place.
	 */
	private ChannelSortedResultNode(Parcel in) {
		movieid = in.readString();
		title = in.readString();
		poster = in.readString();
		year = in.readString();
		score = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(movieid);
		dest.writeString(title);
		dest.writeString(poster);
		dest.writeString(year);
		dest.writeDouble(score);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ChannelSortedResultNode> CREATOR = new Parcelable.Creator<ChannelSortedResultNode>() {
		@Override
		public ChannelSortedResultNode createFromParcel(Parcel in) {
			return new ChannelSortedResultNode(in);
		}

		@Override
		public ChannelSortedResultNode[] newArray(int size) {
			return new ChannelSortedResultNode[size];
		}
	};
}
