package com.cyvolio.video.business.mine.vodplay.po;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

/**
 * The files of a torrent on the cloud-play list; ret 0 is success.
 */
public class VodplayListBtPo extends BasePo {

    public int ret = -1;
    public String message;
    public int record_num;
    public String info_hash;
    public List<VodplayBtPo> subfile_list;
}
