/*
 * Request that reports one resource, identified by owner_userid and gcid, under a report_type;
 * gcid defaults to an empty string and the ids, type and session to "0".
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 举报视频资源
 * 
 */
public class GetReportPo extends BasePo {

    public String Command_id          = "report_resource_req";
    public String XL_LocationProtocol = "1.0";
    public String user_id          = "0";  // 用户ID
    public String owner_userid     = "0";
    public String gcid             = "";
    public String report_type      = "0"; // 举报类型
    public String session_id        = "0";
}
