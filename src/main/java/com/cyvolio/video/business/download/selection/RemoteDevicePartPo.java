/*
 * Holds one storage path of a remote device and its free space, where -1 means unknown.
 */
package com.cyvolio.video.business.download.selection;

import com.cyvolio.video.framework.data.BasePo;

public class RemoteDevicePartPo extends BasePo {
	public String name;
	public long remain = -1;
	
	public RemoteDevicePartPo(String name, long remain) {
		this.name = name;
		this.remain = remain;
	}
}
