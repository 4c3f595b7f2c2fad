/*
 * Parsed reply of either request; ret starts at -1 and items starts empty, so an unparsed reply
 * reads as a failure.
 */
package com.cyvolio.cloud.vod.playlist;

import java.util.ArrayList;

public final class HistoryResult {
	final HistoryApi loader;
	
	public int recordNum;
	public String type;
	public int ret;
	public ArrayList<HistoryItem> items;
	public String infoHash;
	
	public HistoryResult(HistoryApi loader) {
		this.loader = loader;
		this.items = new ArrayList<HistoryItem>();
		this.ret = -1;
	}
}
