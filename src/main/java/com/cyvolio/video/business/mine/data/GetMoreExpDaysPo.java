/*
 * Request body for claiming extra free days; the constructor copies user, device and session from
 * global singletons, so a user must be present first.
 */
package com.cyvolio.video.business.mine.data;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.util.PhoneUtil;

/**
 * 点击体验更多，加免N天
 */
public class GetMoreExpDaysPo extends BasePo {

    //标识集合
    public String Command_id = "free_days_req";

    //用户ID
    public String user_id;

    //用来标识用户的设备，根据终端规则获取
    public String peer_id;

    //session_id
    public String session_id;

    /**
     * Unlike GetExpDaysPo, it sets no protocol version or business type; only user, device and
     * session are filled.
     */
    public GetMoreExpDaysPo() {
        this.user_id = Long.toString(UserManager.getInstance().getUser().userID);
        this.peer_id = PhoneUtil.getPeerId(VideoApplication.appContext);
        this.session_id = UserManager.getInstance().getUser().sessionID;
    }

}
