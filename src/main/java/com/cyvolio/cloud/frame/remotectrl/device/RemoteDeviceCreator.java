/*
 * Rebuilds RemoteDevice objects and arrays of them for Android's Parcelable mechanism.
 */
package com.cyvolio.cloud.frame.remotectrl.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RemoteDevice 的 Parcelable 创建器
 * 
 */
final class RemoteDeviceCreator implements Parcelable.Creator<RemoteDevice> {
	@Override
	public final RemoteDevice createFromParcel(Parcel source) {
		// The unused byte only selects the package-visible constructor, which reads fields in
		// writeToParcel order.
		return new RemoteDevice(source, (byte) 0);
	}

	@Override
	public final RemoteDevice[] newArray(int size) {
		return new RemoteDevice[size];
	}
}
