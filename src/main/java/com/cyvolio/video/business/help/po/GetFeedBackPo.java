/*
 * Holds a feedback report request. The protocol version, command id, app version, network type,
 * product id, peer id, OS release and device model are filled when the object is built, user and
 * session ids default to "0", and contact and content start null for the caller to set.
 */
package com.cyvolio.video.business.help.po;

import android.os.Build;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.manager.ConstantManager;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.PhoneUtil;

public class GetFeedBackPo extends BasePo {

    public String XL_LocationProtocol = "1.0";//协议版本
    public String Command_id = "report_feedback_req";
    public String contact;
    public String userid = "0"; // 用户ID
    public String session_id = "0";
    public String kankanversion = PhoneUtil.getVersionName(VideoApplication.appContext); // 版本号
    public String netstatus = NetUtil.getNetworkTypeName(VideoApplication.appContext); // 联网方式
    public String content; // 反馈详情
    public String product_id = String.valueOf(ConstantManager.PRODUCT_ID);
    public String peerid = PhoneUtil.getPeerId(VideoApplication.appContext);
    public String osversion = Build.VERSION.RELEASE;
    /**
     * Spaces in the model name become hyphens, so "Model X 2" becomes "Model-X-2".
     */
    public String device = Build.MODEL.replace(" ", "-");
}
