/*
 * Request for the follow relation between user_id and friend_userid; all five fields are strings,
 * and the ids and session default to "0".
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 用户关系
 * 
 */
public class GetFriendShipPo extends BasePo {

    public String Command_id          = "get_isfollow_req";
    public String XL_LocationProtocol = "1.0";
    public String user_id             = "0";
    public String friend_userid       = "0";
    public String session_id           = "0";

}
