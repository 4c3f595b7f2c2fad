/*
 * Request to delete the shared items listed in gcid_array; the other fields are strings with
 * defaults, while gcid_array stays null until the caller fills it.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 取消分享
 * 
 */
public class GetCancelShareItemPo extends BasePo {

    public String Command_id           = "delete_resource_req";
    public String XL_LocationProtocol  = "2.0";
    public String user_id              = "0";
    public String session_id           = "0";
    public String feed_type            = Integer.toString(0);//分享的类型

    public String [] gcid_array;
}
