package com.cyvolio.cloud.member.login.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One union-login provider from the service's login.xml: its title and icons, the page that signs
 * the user in there, and where that page sends the result.
 */
public class UnionLoginInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new UnionLoginInfoCreator();

    public String title;
    /** "1" when the provider's page works on phones. */
    public String mobileSupport;
    public String imageBig;
    public String imageMedium;
    public String imageSmall;
    public String url;
    public String redirectKey;
    public String redirectUrl;
    /** The provider's place in login.xml. */
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the eight strings in the order UnionLoginInfoCreator reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(mobileSupport);
        dest.writeString(imageBig);
        dest.writeString(imageMedium);
        dest.writeString(imageSmall);
        dest.writeString(url);
        dest.writeString(redirectKey);
        dest.writeString(redirectUrl);
    }
}
