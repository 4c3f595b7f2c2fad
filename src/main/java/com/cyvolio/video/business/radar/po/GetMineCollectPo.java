/*
 * Paged request for the followed-users list; numbers are held as strings, so a fresh instance has
 * max_size "100" and time_line "0", which asks for the newest page.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 我关注的用户列表
 * 
 */
public class GetMineCollectPo extends BasePo {

    public String Command_id          = "get_following_req";
    public String XL_LocationProtocol = "1.0";
    public String user_id          = "0";  // 用户ID
    public String max_size         = Integer.toString(100); // 最大的收藏个数
    public String time_line        = Long.toString(0l); // 最小更新时间, 如果用于获取最新的查询, 则传0
    public String session_id                = "0";
 
}
