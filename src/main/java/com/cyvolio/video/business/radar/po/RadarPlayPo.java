/*
 * Holds the data for playing one video; the toRadarPlayPo methods fill it. duration defaults to 0
 * and the other fields to null.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.support.statistics.StatisticalReport;

public class RadarPlayPo {
    public String fileName;
    public String fileSize;
    public String cid;
    public String gcid;
    public long duration = 0;	// 影片时长
    public StatisticalReport.ModuleId moduleId;	//自身的module Id
    public String videoShortcut; //影片快照 
}
