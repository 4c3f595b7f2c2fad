/*
 * Response message holding a list of RemoteDevice; the copy constructor takes code, taskId and url
 * from another message, and devices stays null until assigned.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;

import java.util.List;

public final class DeviceListMessage extends BaseMessage {

	public List<RemoteDevice> devices;

	public DeviceListMessage(){
		super();
	}
	public DeviceListMessage(BaseMessage msg){
		super(msg);
	}
}
