package com.cyvolio.video.business.mine.vodplay.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * The outcome of a search in the cloud-play list: the keyword and the matching list.
 */
public class VodplaySearch extends BasePo {

    public String keyword;
    public VodplayListPo result;
}
