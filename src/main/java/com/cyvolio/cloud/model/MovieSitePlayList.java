/*
 * Holds a play list of sites and episodes parsed from a JSON string with Gson and passed between
 * components as a Parcelable. newInstance maps JSON keys onto the fields by name and then fills in
 * each episode's full title. writeToParcel and readFromParcel move rtn, type, source and the two
 * lists in the same order.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class MovieSitePlayList implements Parcelable {

    public static final Parcelable.Creator<MovieSitePlayList> CREATOR = new Parcelable.Creator<MovieSitePlayList>() {
        public MovieSitePlayList createFromParcel(Parcel in) {
            return new MovieSitePlayList(in);
        }

        public MovieSitePlayList[] newArray(int size) {
            return new MovieSitePlayList[size];
        }
    };
    
	/**
	 * Returns null for a null or empty string, for any exception thrown while parsing, and when
	 * Gson yields null.
	 */
	public static MovieSitePlayList newInstance(String rtnStr){
		MovieSitePlayList cloudchannel = null;
		if(rtnStr==null || rtnStr.length()==0){
			return null;
		}
		
		Gson gson = new Gson();
		try {
			cloudchannel = gson.fromJson(rtnStr, MovieSitePlayList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The full title is the episode title plus its date when a date is present, so title "Part
		// 1" with date "b" gives "Part 1b"; without a date it is the title alone.
		if(cloudchannel != null && cloudchannel.episode_list != null && cloudchannel.episode_list.size() > 0) {
			//重新组装
			for(SublistRes res : cloudchannel.episode_list) {
				if(res.date == null) {
					res.episode_title_full = res.episode_title;
				} else {
					res.episode_title_full = res.episode_title + res.date;
				}
			}
		}
		return cloudchannel;
	}
	
	public int rtn;
	public String type;
	public String source;
	public ArrayList<SiteList> site_list;
	public ArrayList<SublistRes> episode_list;
	

	public MovieSitePlayList() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public MovieSitePlayList(Parcel in) {
        readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rtn);
		dest.writeString(type);
		dest.writeString(source);
		dest.writeList(site_list);
		dest.writeList(episode_list);
		
	}
	
	public void readFromParcel(Parcel in) {
		rtn = in.readInt();
		type = in.readString();
		source = in.readString();
		// The lists are recreated before reading, so a parceled null list comes back empty rather
		// than null.
		site_list = new ArrayList<SiteList>();
		in.readList(site_list, getClass().getClassLoader());
		episode_list = new ArrayList<SublistRes>();
		in.readList(episode_list, getClass().getClassLoader());
	}
}
