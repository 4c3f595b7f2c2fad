/*
 * Plays the tapped history entry through VodManager, copying the same fields that
 * HistoryItem.toPlayInfo copies.
 */
package com.cyvolio.cloud.vod.playlist;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final VodHistoryActivity activity;
	ItemClickListener(VodHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.items == null) {
			return;
		}
		// A tap on the footer row arrives with a position equal to the item count, for example 20
		// with 20 items, and returns here.
		if (position < 0 || position >= activity.items.size()) {
			return;
		}
		HistoryItem item = activity.items.get(position);
		VodPlayInfo playInfo = new VodPlayInfo();
		playInfo.cid = item.cid;
		playInfo.fileSize = item.fileSize;
		playInfo.gcid = item.gcid;
		playInfo.title = item.fileName;
		playInfo.url = item.srcUrl;
		playInfo.format = VideoFormat.flv;
		playInfo.subtitle = VideoSourceType.vod_history;
		VodManager.getInstance().play(activity, playInfo);
	}
}
