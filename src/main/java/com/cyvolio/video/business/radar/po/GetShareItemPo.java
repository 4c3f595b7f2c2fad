/*
 * Paged request for the resources shared by request_user_id, using protocol "2.0". Numbers are
 * held as strings, so a fresh instance has max_size "40", time_line "0" and feed_type "0".
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 获取用户分享的资源
 * 
 */
public class GetShareItemPo extends BasePo {

    public String Command_id              = "get_user_resource_req";
    public String XL_LocationProtocol     = "2.0";
    public String user_id                 = "0";  // 用户ID
    public String request_user_id         = "0";  // 被请求的用户ID
    public String max_size                = Integer.toString(40); // 最大的返回个数
    public String time_line               = Long.toString(0l); // 最小更新时间, 如果用于获取最新的查询, 则传0
    public String feed_type               = Integer.toString(0);;//分享的类型
    public String session_id                = "0";
}
