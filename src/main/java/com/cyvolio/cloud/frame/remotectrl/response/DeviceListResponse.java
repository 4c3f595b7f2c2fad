package com.cyvolio.cloud.frame.remotectrl.response;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;

import java.util.List;

/**
 * 获取设备信息的响应结果
 */
public final class DeviceListResponse extends BaseResponse {
	/** 获取到的设备列表 */
	public List<RemoteDevice> devices = null;
}
