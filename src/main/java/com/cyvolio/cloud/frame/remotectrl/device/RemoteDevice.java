package com.cyvolio.cloud.frame.remotectrl.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 远程设备类
 */
public class RemoteDevice implements Parcelable {
	/** Parcelable 对象 */
	public static final Parcelable.Creator<RemoteDevice> CREATOR = new RemoteDeviceCreator();

	/** 设备 id */
	public String deviceId = null;
	public int deviceType = -1;
	/** 设备名 */
	public String deviceName = null;
	/** 设备的地址 */
	public String[] addresses = null;
	/** 设备的当前状态 */
	public int state = 0;
	/** 附加标志 */
	public int flags = 0;

	/**
	 * Parcelable 接口的内部构造
	 * 
	 * @param source Parcel
	 */
	private RemoteDevice(Parcel source) {
		deviceType = source.readInt();
		deviceName = source.readString();
		deviceId = source.readString();
		state = source.readInt();
		flags = source.readInt();
		Object[] array = source.readArray(String.class.getClassLoader());
		addresses = array == null ? null : Arrays.copyOf(array, array.length, String[].class);
	}

	/**
	 * 供 {@link RemoteDeviceCreator} 使用的构造
	 * 
	 * @param source Parcel
	 * @param unused 未使用
	 */
	RemoteDevice(Parcel source, byte unused) {
		this(source);
	}

	/**
	 * 构造
	 * 
	 * @param id 设备 id
	 * @param type 设备类型
	 * @param name 设备名称
	 * @param addrs 设备地址
	 * @param state 当前状态
	 * @param flags 设置附加标志
	 */
	public RemoteDevice(String id, int type, String name, String[] addrs, int state, int flags) {
		this.deviceId = id;
		this.deviceType = type;
		this.deviceName = name;
		this.addresses = addrs;
		this.state = state;
		this.flags = flags;
	}

	/**
	 * 判断设备是否在线
	 * 
	 * @return true, 设备在线
	 */
	public final boolean isOnline() {
		return state == 1;
	}

	/**
	 * 判断设备是否离线
	 * 
	 * @return true, 设备离线
	 */
	public final boolean isOffline() {
		return !this.isOnline();
	}

	/**
	 * 返回设备的第一个地址
	 * 
	 * @return 设备的第一个地址, 没有时为 null
	 */
	public final String getFirstAddress() {
		if (addresses != null && addresses.length > 0) {
			return addresses[0];
		} else {
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object o) {
		boolean result = super.equals(o);
		if (!result && o instanceof RemoteDevice) {
			RemoteDevice match = (RemoteDevice) o;
			if (this.deviceId != null && this.deviceId.equals(match.deviceId)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public final int hashCode() {
		int code = 0;
		if (this.deviceId != null) {
			code = this.deviceId.hashCode();
		}
		return code;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.deviceId).append("  ");
		sb.append(this.deviceType).append("  ");
		sb.append(this.deviceName).append("  ");
		sb.append(Arrays.toString(this.addresses)).append("  ");
		sb.append(this.state).append("  ");
		sb.append(this.flags).append("  ");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(deviceType);
		dest.writeString(deviceName);
		dest.writeString(deviceId);
		dest.writeInt(state);
		dest.writeInt(this.flags);
		dest.writeArray(addresses);
	}
}
