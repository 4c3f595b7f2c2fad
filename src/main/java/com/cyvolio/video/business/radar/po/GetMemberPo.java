/*
 * Request for nearby users around a point, with numeric limits held as strings, so a fresh
 * instance sends radius "1000" and max_user_num "100".
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.util.PhoneUtil;

/**
 * 获取附近会员列表
 * 
 */
public class GetMemberPo extends BasePo {

    public String Command_id          = "get_share_req";
    public String XL_LocationProtocol = "1.0";
    public String radius           = String.valueOf(1000); // 半径搜索范围
    public String max_user_num     = String.valueOf(100); // 最大用户数
    public String low_android      = String.valueOf(0);
    /**
     * Evaluated once per instance at construction, using whatever VideoApplication.appContext
     * holds at that moment.
     */
    public String peer_id          = PhoneUtil.getPeerId(VideoApplication.appContext); // 设备id
    public String user_id          = "0";  // 用户ID
    /**
     * latitude and longitude have no default and stay null until the caller sets them.
     */
    public String latitude;
    public String longitude;
    public String session_id        = "0";
    
}
