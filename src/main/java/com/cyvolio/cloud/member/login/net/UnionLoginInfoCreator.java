/*
 * Rebuilds a UnionLoginInfo from a Parcel by reading eight strings in a fixed order, and makes
 * typed UnionLoginInfo arrays of the requested size.
 */
package com.cyvolio.cloud.member.login.net;

import android.os.Parcel;
import android.os.Parcelable;

final class UnionLoginInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
            UnionLoginInfo info = new UnionLoginInfo();
        
            // The reads must follow the exact order in which the strings were written, since a
            // Parcel has no field names and a swap would fill the wrong fields.
            info.title = source.readString();
            info.mobileSupport = source.readString();
            info.imageBig = source.readString();
            info.imageMedium = source.readString();
            info.imageSmall = source.readString();
            info.url = source.readString();
            info.redirectKey = source.readString();
            info.redirectUrl = source.readString();
            
            return info;
    }

    @Override
    public Object[] newArray(int size) {
        return new UnionLoginInfo[size];
    }

}
