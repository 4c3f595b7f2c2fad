/*
 * Carries an array of task ids and an array of sub-indexes, both set by its single constructor.
 */
package com.cyvolio.video.business.mine.offine.po;

public class OfflineListDelPo {
	
	public long[] taskIds;
	public int[] subIndexes;

	public OfflineListDelPo(long[] taskIds, int[] subIndexes) {
		super();
		this.taskIds = taskIds;
		this.subIndexes = subIndexes;
	}

}
