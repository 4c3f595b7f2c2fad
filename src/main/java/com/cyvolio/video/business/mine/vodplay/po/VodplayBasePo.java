package com.cyvolio.video.business.mine.vodplay.po;

import com.cyvolio.video.framework.data.BasePo;

/**
 * An answer of the cloud-play service: its body is in resp.
 */
public class VodplayBasePo<T> extends BasePo {

    public int ret;
    public T resp;
}
