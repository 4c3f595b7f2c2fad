package com.cyvolio.video.business.mine.vodplay.po;

/**
 * The cloud-play service's answer carrying the list.
 */
public class VodplayResponseListPo extends VodplayBasePo<VodplayListPo> {
}
