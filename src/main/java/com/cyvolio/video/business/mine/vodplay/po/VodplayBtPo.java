package com.cyvolio.video.business.mine.vodplay.po;

import com.cyvolio.video.business.mine.record.po.RecordBasePo;

/**
 * One file of a torrent on the cloud-play list.
 */
public class VodplayBtPo extends RecordBasePo {

    public int index;
    public String name;
    public String cid;
    public String gcid;
    public long file_size;
    public long duration;
    public String url;
}
