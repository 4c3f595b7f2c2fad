/*
 * Rebuilds AppInfo objects from a Parcel and allocates typed AppInfo arrays, as Android's
 * Parcelable.Creator contract requires.
 */
package com.cyvolio.cloud.model.protocol.recognition;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new AppInfo(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AppInfo[size];
	}
}
