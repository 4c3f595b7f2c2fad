package com.cyvolio.video.business.favorite;

import com.cyvolio.video.business.mine.record.po.RecordBasePage;

public class FavoriteRecordPage extends RecordBasePage<FavoriteRecordPo> {
	
	/**
	 * Only code 0 means success; any other value is a failure.
	 */
	public boolean isSuccess() {
		return code == 0;
	}
	
}
