/*
 * Status fields shared by response types such as TaskListPo and DevicesListPo. rtn 0 means
 * success.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

public class RemoteResponsePo extends BasePo
{
    public int rtn;   //错误返回值, 为0表示执行成功，其它数字表示错误码请参考错误码列表
    public String msg;    //信息或空字符串
    /**
     * This is a separate error code from rtn, and both need checking.
     */
    public int reposeCode;  //扩展的错误码，1为服务器错误，2为客户端错误

}
