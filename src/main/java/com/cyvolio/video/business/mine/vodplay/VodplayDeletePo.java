/*
 * Delete response type whose payload holds a single integer count.
 */
package com.cyvolio.video.business.mine.vodplay;

import com.cyvolio.video.business.mine.vodplay.po.VodplayBasePo;

class VodplayDeletePo extends VodplayBasePo<VodplayDeletePo.Data> {
	static class Data {
		public int count;
	}
}
