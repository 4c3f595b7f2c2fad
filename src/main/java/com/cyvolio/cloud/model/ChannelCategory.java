/*
 * Parses a JSON category list with Gson into this Parcelable and rejects it unless every node
 * passes its own check. Accepted nodes are sorted by index. newInstance is the entry point, and
 * isValid delegates to ChannelCategoryNode.isValid. The Parcel methods add rtn and the node list
 * after StaticFileBase's own state.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.cloud.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChannelCategory extends StaticFileBase {
	private static final long serialVersionUID = -5070576188248388423L;

	public int rtn;
	public ArrayList<ChannelCategoryNode> nodes;

	/**
	 * Returns null for a null or empty string, any exception from Gson, a null parse result or a
	 * category that fails isValid; otherwise returns the parsed object with its nodes sorted.
	 */
	public static ChannelCategory newInstance(String str) {
		ChannelCategory tmp = null;
		if (str == null || str.length() == 0) {
			return tmp;
		}

		Gson gson = new Gson();
		try {
			tmp = gson.fromJson(str, ChannelCategory.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (tmp == null || !tmp.isValid()) {
			tmp = null;
		} else {
			// Sort nodes by ascending index
			Collections.sort(tmp.nodes,
					new Comparator<ChannelCategoryNode>() {

						@Override
						public int compare(ChannelCategoryNode object1,
								ChannelCategoryNode object2) {
							// Ascending by index, e.g. indexes 3, 1, 2 end up as 1, 2, 3; equal
							// indexes keep their relative order because Collections.sort is
							// stable.
							return object1.index > object2.index ? 1
									: object1.index == object2.index ? 0 : -1;
						}
					});
		}
		return tmp;
	}

	public boolean isValid() {
		// A node list that ToastUtil.isEmpty reports as empty makes the whole category invalid.
		if (!ToastUtil.isEmpty(nodes)) {
			for (ChannelCategoryNode node : nodes) {
				if (!node.isValid()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static final Parcelable.Creator<ChannelCategory> CREATOR = new Parcelable.Creator<ChannelCategory>() {
		@Override
		public ChannelCategory createFromParcel(Parcel in) {
			return new ChannelCategory(in);
		}

		@Override
		public ChannelCategory[] newArray(int size) {
			return new ChannelCategory[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	public ChannelCategory() {
	}

	public ChannelCategory(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass state goes first, and readFromParcel reads super, rtn and nodes in that same
		// order; changing one side without the other corrupts the read.
		super.writeToParcel(dest, flags);
		dest.writeInt(rtn);
		dest.writeList(nodes);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		rtn = in.readInt();
		nodes = new ArrayList<ChannelCategoryNode>();
		in.readList(nodes, getClass().getClassLoader());
	}
}
