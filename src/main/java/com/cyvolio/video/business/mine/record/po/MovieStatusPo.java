package com.cyvolio.video.business.mine.record.po;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

/**
 * A movie's play records and favourite state, as the detail screen shows them.
 */
public class MovieStatusPo extends BasePo {

    public int code;
    public List<PlayRecordPo> records;
    /** 1 when the movie is a favourite. */
    public int addfav;
    public long addfavtime;
}
