/*
 * Request body for creating tasks: one target path shared by a list of ReqTaskPo, one per link to
 * fetch.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

public class CreateReqTasksPo extends BasePo {

    public String path;
    public List<ReqTaskPo> tasks;

    /**
     * One task entry: a display name and size plus the link and its two content ids.
     */
    public static class ReqTaskPo extends BasePo {
        public String  cid;//抓取到的文件cid
        public String name; //任务名称
        public int filesize;//文件大小，单位为bit
        public String url;//任务链接，目前支持的类型为：magnet链接 / 普通BT链接
        public String gcid;//可选，参见cid说明

    }


}
