/*
 * Reads the user's play history through a HistoryLoader that calls back onHistoryLoaded. Each
 * reply appends its page to items and asks for the next one from items.size() until recordNum are
 * held or a page comes back empty. Every reply redraws all the names through showRecords.
 */
package com.cyvolio.cloud.action.vodplay;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.playlist.FilterType;
import com.cyvolio.cloud.vod.playlist.HistoryItem;
import com.cyvolio.cloud.vod.playlist.HistoryListener;
import com.cyvolio.cloud.vod.playlist.HistoryLoader;

import java.util.ArrayList;
import java.util.List;

/** The user's cloud-play history, newest first; a tap plays the video again. */
public class PlayHistoryFragment extends PlayRecordFragment implements HistoryListener {

	private final List<HistoryItem> items = new ArrayList<HistoryItem>();
	private HistoryLoader loader;

	@Override
	protected int getTitleId() {
		return R.string.play_record_history;
	}

	@Override
	protected void load() {
		// A new loader is made for each load, using the ALL filter from offset 0.
		loader = new HistoryLoader(this);
		loader.requestHistory(FilterType.ALL, 0);
	}

	@Override
	public void onHistoryLoaded(int ret, int recordNum, ArrayList<HistoryItem> loaded) {
		List<String> names = new ArrayList<String>();
		if (ret == 0) {
			items.addAll(loaded);
			for (HistoryItem item : items) {
				names.add(item.getFileName());
			}
			// With recordNum 45 and a first page of 20, the next request starts at 20.
			if (items.size() < recordNum && !loaded.isEmpty()) {
				loader.requestHistory(FilterType.ALL, items.size());
			}
		}
		showRecords(ret, names);
	}

	@Override
	protected void play(int position) {
		// items and the rows share their order, so the position picks the matching item.
		VodManager.getInstance().play(getActivity(), items.get(position).toPlayInfo());
	}
}
