/*
 * Response to binding a device by key: the device's pid and two 0/1 flags.
 */
package com.cyvolio.video.business.download.remote.data;

public class BindDeviceByKeyPo extends RemoteResponsePo {
  public String pid=null;   //设备的编号
  public int present_vip=0;//是否vip，1是，0否
  public int extra_status=0;//是否绑定到其它用户，1是，0否
  
}
