/*
 * Request body for fetching a user's free experience days. The constructor fills protocol version,
 * user, device, business type and session from global singletons, so UserManager must already hold
 * a user, since getUser() is dereferenced without a check.
 */
package com.cyvolio.video.business.mine.data;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.manager.ConstantManager;
import com.cyvolio.video.support.util.PhoneUtil;

public class GetExpDaysPo extends BasePo {

    // 命令字 详细见表格
    public String Command_id = "get_all_free_days_req";

    // 用户ID
    public String user_id;

    // 客户端协议号，现在为3.0，如果该字段有变化，会出现协议不兼容问题
    public String XL_LocationProtocol;

    // 用来标识用户的设备，根据终端规则获取
    public String peer_id;

    // 业务类型
    public String bussiness_type;


    // session_id
    public String session_id;

    public GetExpDaysPo() {
        this.XL_LocationProtocol = "3.0";
        // userID is a long turned into a decimal string; getUser() is called again for session_id,
        // so each field reads whichever user is current at that call.
        this.user_id = Long.toString(UserManager.getInstance().getUser().userID);
        this.peer_id = PhoneUtil.getPeerId(VideoApplication.appContext);
        this.bussiness_type = Integer.toString(ConstantManager.BUSINESS_TYPE);
        this.session_id = UserManager.getInstance().getUser().sessionID;
    }
}
