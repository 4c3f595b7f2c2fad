package com.cyvolio.video.business.mine.record.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * Where playback of a record stopped (ms once handed on; -1 when unknown).
 */
public class RecordPosPo extends BasePo {

    public int code;
    public long lastplaypos;
}
