/*
 * Response with blocked and reported counts as longs, plus an integer return code.
 */
package com.cyvolio.video.business.radar.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 被屏蔽次数与被举报次数
 */
public class RadarTipsPo extends BasePo {
    public long blocked_num;
    public long report_num;
    public int rtn_code;
    
    
}
