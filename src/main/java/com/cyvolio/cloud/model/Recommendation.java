/*
 * Holds recommendation nodes loaded from a JSON string with Gson, on top of StaticFileBase, and
 * passes them between components as a Parcelable. newInstance parses the string and then discards
 * any result that fails isValid, so callers get either null or an object whose every node passed
 * its own check.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.cloud.util.ToastUtil;

import java.util.ArrayList;

public class Recommendation extends StaticFileBase {

	private static final long serialVersionUID = -9158345729303388891L;
	
	public static final Parcelable.Creator<Recommendation> CREATOR = new Parcelable.Creator<Recommendation>() {
	        public Recommendation createFromParcel(Parcel in) {
	            return new Recommendation(in);
	        }

	        public Recommendation[] newArray(int size) {
	            return new Recommendation[size];
	        }
	};

	public int rtn;
	public ArrayList<RecommendationNode> nodes;

	public Recommendation() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Recommendation(Parcel in) {
        readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first and readFromParcel reads them first, so the two orders must stay in
		// step.
		super.writeToParcel(dest, flags);

		dest.writeInt(rtn);
		dest.writeList(nodes);
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		rtn = in.readInt();
		// A fresh list is created before reading, so nodes is not null after unparceling.
		nodes = new ArrayList<RecommendationNode>();
		in.readList(nodes, getClass().getClassLoader());
	}

	public static Recommendation newInstance(String rtnStr) {
		Recommendation recommendation = null;

		if (rtnStr == null || rtnStr.length() == 0) {
			return null;
		}

		Gson gson = new Gson();
		try {
			recommendation = gson.fromJson(rtnStr, Recommendation.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Null and invalid results are both returned as null.
		if( null != recommendation ) {
			if( !recommendation.isValid() ) {
				recommendation = null;
			}
		}

		return recommendation;
	}

	/**
	 * 
	 * @return true: 推荐内容有效<br>
	 *         false: 推荐内容无效<br>
	 */
	public boolean isValid() {
		// Fails when ToastUtil.isEmpty reports the list empty, or as soon as any node's own
		// isValid returns false, so one bad node rejects the whole set.
		if( ToastUtil.isEmpty( nodes ) ) return false;
		for( RecommendationNode node : nodes ) {
			if( !node.isValid() ) return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Recommendation:");
		if ( nodes != null )
		for ( RecommendationNode node : nodes )
		{
			sb.append( node.toString() );
		}
		return sb.toString();
	}

}
