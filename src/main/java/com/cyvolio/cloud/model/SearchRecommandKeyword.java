/*
 * Holds a list of recommended search keywords parsed from a JSON array string, on top of
 * StaticFileBase, and passes it as a Parcelable. newInstance builds the list, and the parcel
 * methods write and read the base fields before the keyword list.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRecommandKeyword extends StaticFileBase {
	private static final long serialVersionUID = 1154685963964362050L;

	public static final Parcelable.Creator<SearchRecommandKeyword> CREATOR = new Parcelable.Creator<SearchRecommandKeyword>() {
	        public SearchRecommandKeyword createFromParcel(Parcel in) {
	            return new SearchRecommandKeyword(in);
	        }

	        public SearchRecommandKeyword[] newArray(int size) {
	            return new SearchRecommandKeyword[size];
	        }
	};
	
	public ArrayList<String> keywordList;
	
	public SearchRecommandKeyword() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public SearchRecommandKeyword(Parcel in) {
        readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeList(keywordList);
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		// The list is recreated before reading, so it is not null after unparceling.
		keywordList = new ArrayList<String>();
		in.readList(keywordList, getClass().getClassLoader());
	}

	/**
	 * Returns null for a null or empty string or on any JSONException; ["a","b"] gives a two-item
	 * list and [] gives an empty one.
	 */
	public static SearchRecommandKeyword newInstance(String rtnStr){
		SearchRecommandKeyword keywordlist = null;
		if(rtnStr==null || rtnStr.length()==0){
			return null;
		}
		
		try {
			JSONArray keyjson = new JSONArray(rtnStr);
			if(keyjson!=null){
				keywordlist = new SearchRecommandKeyword();
				keywordlist.keywordList = new ArrayList<String>();

				for(int i=0; i<keyjson.length(); i++){
					keywordlist.keywordList.add(keyjson.getString(i));
				}
				return keywordlist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
