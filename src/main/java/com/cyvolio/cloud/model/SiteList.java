/*
 * A Parcelable holder for three strings, source, site_logo and name, with no parsing of its own.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SiteList implements Parcelable {
	public SiteList() {
    }

    public String source;

    public String site_logo;

    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(source);
        parcel.writeString(site_logo);
        parcel.writeString(name);
    }

    public SiteList(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<SiteList> CREATOR =
            new Parcelable.Creator<SiteList>() {
                @Override
                public SiteList createFromParcel(Parcel in) {
                    return new SiteList(in);
                }

                @Override
                public SiteList[] newArray(int size) {
                    return new SiteList[size];
                }
            };

    /**
     * Reads source, site_logo, then name, the order writeToParcel writes them; changing one side
     * alone shifts every value.
     */
    public void readFromParcel(Parcel parcel) {
        source=parcel.readString();
        site_logo=parcel.readString();
        name= parcel.readString();
    }
}
