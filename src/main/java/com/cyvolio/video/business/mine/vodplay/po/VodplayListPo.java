package com.cyvolio.video.business.mine.vodplay.po;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

/**
 * The cloud-play list; ret 0 is success.
 */
public class VodplayListPo extends BasePo {

    public int ret = -1;
    public int record_num;
    public List<VodplayPo> history_play_list;
}
