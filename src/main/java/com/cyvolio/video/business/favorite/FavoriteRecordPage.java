package com.cyvolio.video.business.favorite;

import com.cyvolio.video.business.mine.record.po.RecordBasePage;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecordPage extends RecordBasePage {

	public String info;
	/** The number of favourites the user has in all. */
	public int size;
	public List<FavoriteRecordPo> records = new ArrayList<FavoriteRecordPo>();
	
	/**
	 * Only code 0 means success; any other value is a failure.
	 */
	public boolean isSuccess() {
		return code == 0;
	}
	
}
