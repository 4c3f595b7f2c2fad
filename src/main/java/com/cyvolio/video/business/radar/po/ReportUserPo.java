/*
 * Plain holder for a video's url, file name, file size, gcid and cid, all strings.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 用户举报
 * 
 */
public class ReportUserPo extends BasePo {
    
    public String url;
    public String fileName;
    public String fileSize;
    public String gcid;
    public String cid;
}
