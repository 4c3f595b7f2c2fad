package com.cyvolio.video.business.mine.vodplay.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A cloud-play failure: the service's code and a text for the user.
 */
public class VodplayErrorPo extends BasePo {

    public int code;
    public String message;
}
