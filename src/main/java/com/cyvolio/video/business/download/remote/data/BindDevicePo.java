/*
 * Response carrying a bound device's pid, name and numeric type.
 */
package com.cyvolio.video.business.download.remote.data;

public class BindDevicePo extends RemoteResponsePo{

	public String pid;
	public String name;
	public int type;
	
}
