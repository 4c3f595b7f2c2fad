/*
 * Carries the phone's device name for a disconnect request; devicename stays null until the setter
 * is called.
 */
package com.cyvolio.video.business.coordination.bean;

/**
 * 断开连接的业务请求bean
 * 
 */
public class DisconnectData extends BaseReqData { // 断开连接
	private static final long serialVersionUID = 1L;

	/*----------------------------------上传数据-----------------------*/
	private String devicename = null;// 手机端的设备名称

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

}
