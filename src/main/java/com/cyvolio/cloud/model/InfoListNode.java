/*
 * Holds one list entry parsed from a JSON object and carries it between Android components as a
 * Parcelable. newInstance fills all eight fields from JSON, and writeToParcel and readFromParcel
 * move the same fields in one fixed order that the CREATOR relies on when rebuilding an instance.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class InfoListNode implements Parcelable {

	public static final Parcelable.Creator<InfoListNode> CREATOR = new Parcelable.Creator<InfoListNode>() {
        public InfoListNode createFromParcel(Parcel in) {
            return new InfoListNode(in);
        }

        public InfoListNode[] newArray(int size) {
            return new InfoListNode[size];
        }
    };
    
	/**
	 * Returns null for a null object; missing string keys become empty strings and a missing
	 * display becomes -1, so for {"title":"A"} every field but title is "" and display is -1.
	 */
	public static InfoListNode newInstance(JSONObject jsonObj){
		InfoListNode node = null;
		if(jsonObj != null){
			node = new InfoListNode();
			node.hd = jsonObj.optString("hd", "");
			node.title = jsonObj.optString("title", "");
			node.update_status = jsonObj.optString("update_status", "");
			node.type = jsonObj.optString("type", "");
			node.poster = jsonObj.optString("poster", "");
			node.display = jsonObj.optInt("display", -1);
			node.episodes = jsonObj.optString("episodes", "");
			node.movieid = jsonObj.optString("movieid", "");
		}
		
		return node;
	}
	
	public String hd;
	public String title;
	public String update_status;
	public String type;
	public String poster;    
	public int display;    
	public String episodes;    
	public String movieid;    
	
	public InfoListNode() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public InfoListNode(Parcel in) {
        readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match readFromParcel exactly: display is the sixth value, written as
		// an int between poster and episodes.
		dest.writeString(hd);
		dest.writeString(title);
		dest.writeString(update_status);
		dest.writeString(type);
		dest.writeString(poster);
		dest.writeInt(display);
		dest.writeString(episodes);
		dest.writeString(movieid);
		
	}
	
	public void readFromParcel(Parcel in) {
		hd = in.readString();
		title = in.readString();
		update_status = in.readString();
		type = in.readString();
		poster = in.readString();
		display = in.readInt();
		episodes = in.readString();
		movieid = in.readString();
	}
}
