/*
 * Bundles a search keyword, a timestamp, an engine list, a keyword list and an advice response, so
 * they can pass between Android components as a Parcelable or be serialized. Parceling writes
 * timestamp, keyword, engines and keywords in that order, and readFromParcel reads them back in
 * the same order. adviceResp is not parceled, so it is null in an instance built from a Parcel.
 */
package com.cyvolio.cloud.action.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAllEngineList implements Parcelable, Serializable {
	private static final long serialVersionUID = -6379751803136868382L;
	public long timestamp;
	public String keyword;
	public ArrayList<AdviseEngine> engines;
	public ArrayList<String> keywords;
    public SearchAdviceEngineListResp adviceResp;
    public static final Parcelable.Creator<SearchAllEngineList> CREATOR = new Parcelable.Creator<SearchAllEngineList>() {
        public SearchAllEngineList createFromParcel(Parcel in) {
            return new SearchAllEngineList(in);
        }

        public SearchAllEngineList[] newArray(int size) {
            return new SearchAllEngineList[size];
        }
    };

    public SearchAllEngineList() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public SearchAllEngineList(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(keyword);
        dest.writeList(engines);
        dest.writeList(keywords);
    }

    /**
     * Reads must mirror writeToParcel's order exactly. A Parcel has no field names, so swapping
     * any two reads would assign values to the wrong fields. Both lists are recreated before
     * readList fills them.
     */
    public void readFromParcel(Parcel src) {
        timestamp = src.readLong();
        keyword = src.readString();
        engines = new ArrayList<AdviseEngine>();
        src.readList(engines, this.getClass().getClassLoader());
        keywords = new ArrayList<String>();
        src.readList(keywords, this.getClass().getClassLoader());
    }
}
