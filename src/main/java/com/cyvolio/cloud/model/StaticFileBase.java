/*
 * newInstance routes a raw response string to the parser of the subclass whose fully qualified
 * class name equals classPath. The base class also holds three shared fields that are parcelled
 * ahead of any subclass fields.
 */
package com.cyvolio.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.cloud.action.search.AdviceTopEngineList;
import com.cyvolio.cloud.action.search.SearchAdviceEngineListResp;

import java.io.Serializable;

public class StaticFileBase implements Parcelable,Serializable {
	private static final long serialVersionUID = -4382134120375309918L;

	public String if_modified_since;
    
    public long updated_time;
    
    public boolean isFromCache;
    
    
    /**
     * Returns null when classPath matches none of the six classes or when the matched parser
     * returns null; a null classPath throws NullPointerException. Each new subclass needs its own
     * branch here.
     */
    public static StaticFileBase newInstance(String classPath, String response) {
		StaticFileBase t = null;

		if (classPath.equals(TVConfig.class.getName())) {
			t = TVConfig.newInstance(response);
		} else if (classPath.equals(ChannelCategory.class.getName())) {
			t = ChannelCategory.newInstance(response);
		} else if(classPath.equals(Recommendation.class.getName())) {
			t = Recommendation.newInstance(response);
		} else if(classPath.equals(SearchRecommandKeyword.class.getName())){
			t = SearchRecommandKeyword.newInstance(response);
		} else if(classPath.equals(SearchAdviceEngineListResp.class.getName())){
			t = SearchAdviceEngineListResp.newInstance(response);
		} else if(classPath.equals(AdviceTopEngineList.class.getName())){
			t = AdviceTopEngineList.newInstance(response);
		}

		return t;
	}

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Object.clone throws CloneNotSupportedException unless the runtime class implements
     * Cloneable. When it succeeds, the copy is shallow and shares every referenced object.
     */
    @Override
	public StaticFileBase clone() throws CloneNotSupportedException {
		return (StaticFileBase) super.clone();
	}

    public StaticFileBase() {
    }

    /**
     * Subclass parcels start with these three values; TVConfig writes them through super before
     * its own fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(if_modified_since);
        parcel.writeLong(updated_time);
        // The boolean travels as one byte, 1 or 0, which readFromParcel turns back with == 1.
        parcel.writeByte((byte) (isFromCache ? 1 : 0));
    }

    public StaticFileBase(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<StaticFileBase> CREATOR =
            new Parcelable.Creator<StaticFileBase>() {
                @Override
                public StaticFileBase createFromParcel(Parcel in) {
                    return new StaticFileBase(in);
                }

                @Override
                public StaticFileBase[] newArray(int size) {
                    return new StaticFileBase[size];
                }
            };

    public void readFromParcel(Parcel parcel) {
        if_modified_since = parcel.readString();
        updated_time = parcel.readLong();
        isFromCache = parcel.readByte() == 1;
    }


}
