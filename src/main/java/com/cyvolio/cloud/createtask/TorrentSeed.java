/*
 * Holds one torrent entry as a title and its info hash, and prints both in toString.
 */
package com.cyvolio.cloud.createtask;

import com.cyvolio.video.framework.data.BasePo;

public class TorrentSeed extends BasePo {
	public String title;
	public String info_hash;
	
	public TorrentSeed(String title, String info_hash) {
		this.title = title;
		this.info_hash = info_hash;
	}
	
	@Override
	public String toString() {
		return "title = " + title + " info_hash = " + info_hash; 
	}
}
