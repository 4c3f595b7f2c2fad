/*
 * Response to the nearby-users request, with the same Command_id as GetMemberPo; user_list wraps
 * the total user count and an array of MemberUserPo entries, and it stays null until filled.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 获取附近会员列表返回结构
 * 
 */
public class MemberPo extends BasePo {

    public String Command_id = "get_share_req";
    public String XL_LocationProtocol = "1.0";
    public int rtn_code;
    public MemberUserList user_list;
    
    public static class MemberUserList extends BasePo{
        public int total_user_size;
        public MemberUserPo[] user;
    }
}
