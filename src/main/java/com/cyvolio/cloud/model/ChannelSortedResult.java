package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of a channel's list from the media library: how many titles the list holds in all
 * (total_count), how many this page brings (current_size) and the titles.
 */
public class ChannelSortedResult implements Parcelable {

	public int rtn;
	public int total_count;
	public int current_size;
	public ArrayList<ChannelSortedResultNode> nodes = new ArrayList<ChannelSortedResultNode>();

	public ChannelSortedResult() {
	}

	/** The page read from the library's answer, or null when it is no page (rtn not 0, no JSON). */
	public static ChannelSortedResult newInstance(String response) {
		try {
			JSONObject json = new JSONObject(response);
			ChannelSortedResult result = new ChannelSortedResult();
			result.rtn = json.optInt("rtn", -1);
			if (result.rtn != 0) {
				return null;
			}
			result.total_count = json.optInt("total_count");
			JSONArray list = json.optJSONArray("nodes");
			for (int i = 0; list != null && i < list.length(); i++) {
				result.nodes.add(ChannelSortedResultNode.fromJson(list.getJSONObject(i)));
			}
			result.current_size = json.optInt("current_size", result.nodes.size());
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	private ChannelSortedResult(Parcel in) {
		rtn = in.readInt();
		total_count = in.readInt();
		current_size = in.readInt();
		in.readTypedList(nodes, ChannelSortedResultNode.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rtn);
		dest.writeInt(total_count);
		dest.writeInt(current_size);
		dest.writeTypedList(nodes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ChannelSortedResult> CREATOR = new Parcelable.Creator<ChannelSortedResult>() {
		@Override
		public ChannelSortedResult createFromParcel(Parcel in) {
			return new ChannelSortedResult(in);
		}

		@Override
		public ChannelSortedResult[] newArray(int size) {
			return new ChannelSortedResult[size];
		}
	};
}
