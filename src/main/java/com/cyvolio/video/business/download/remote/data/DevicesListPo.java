/*
 * Response holding the device list, one DevicePo per entry in peerList.
 */
package com.cyvolio.video.business.download.remote.data;

import java.util.List;

public class DevicesListPo extends RemoteResponsePo
{
	public List<DevicePo> peerList;
}
