package com.cyvolio.cloud.frame.remotectrl.protocol.response;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;

import java.util.List;

public final class DeviceListMessage extends Message2 {

	/**
	 * Null after either constructor until assigned.
	 */
	public List<RemoteDevice> devices;

	public DeviceListMessage(){
		super();
	}
	public DeviceListMessage(Message2 msg){
		super(msg);
	}
}
