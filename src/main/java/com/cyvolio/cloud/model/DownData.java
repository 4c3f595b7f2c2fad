/*
 * Plain Parcelable record of a download's name, path and file size, passed between Android
 * components in a Parcel.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownData implements Parcelable{
	public String name;
	public String path;
	public long fileSize;
	public DownData()
	{
		
	}
	public DownData(String name, String path, long fileSize)
	{
		this.name = name;
		this.path = path;
		this.fileSize = fileSize;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.path);
		dest.writeLong(this.fileSize);
		
	}
	 public static final Creator<DownData> CREATOR = new Creator<DownData>(){
	        @Override
	        public DownData createFromParcel(Parcel source) {
	        	// Reads name, path and fileSize in the order writeToParcel writes them; reordering
	        	// either side swaps the two strings or misreads the long.
	        	DownData t = new DownData();
	        	t.name = source.readString();
	        	t.path = source.readString();
	        	t.fileSize = source.readLong();
	        	
	        	return t;
	        }

	        @Override
	        public DownData[] newArray(int size) {
	            return new DownData[size];
	        }
	    };
}
