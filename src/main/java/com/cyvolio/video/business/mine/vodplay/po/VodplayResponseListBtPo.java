package com.cyvolio.video.business.mine.vodplay.po;

/**
 * The cloud-play service's answer carrying a torrent's files.
 */
public class VodplayResponseListBtPo extends VodplayBasePo<VodplayListBtPo> {
}
