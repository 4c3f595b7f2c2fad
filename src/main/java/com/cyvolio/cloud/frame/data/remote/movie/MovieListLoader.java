package com.cyvolio.cloud.frame.data.remote.movie;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.model.protocol.data.ChoiceResourceInfo;
import com.cyvolio.cloud.model.protocol.data.MediaFilterRequest;
import com.cyvolio.cloud.model.protocol.data.MediaFilterResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the first films of one category from the media filter service (first page of its tab)
 * and posts them to the caller's handler as what 18000: a list of at most the asked count, or
 * null when the request failed.
 */
public final class MovieListLoader {
	public static final int MSG_LIST_LOADED = 18000;
	private static final String[] TABS = { MediaFilterRequest.TAB_MOVIE, MediaFilterRequest.TAB_TELEPLAY,
			MediaFilterRequest.TAB_VARIETY, MediaFilterRequest.TAB_ANIME };

	/** categoryType: 1 film, 2 series, 3 variety, 4 anime; other types are not loaded. */
	public void load(final Handler handler, final int categoryType, final int count) {
		if (categoryType < 1 || categoryType > TABS.length) {
			return;
		}
		Handler resultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				List<MovieItem> items = null;
				if (msg.what == 9210 && msg.obj instanceof MediaFilterResult) {
					items = new ArrayList<MovieItem>();
					List<ChoiceResourceInfo> infos = ((MediaFilterResult) msg.obj).infoList;
					for (int i = 0; infos != null && i < infos.size() && items.size() < count; i++) {
						ChoiceResourceInfo info = infos.get(i);
						items.add(new MovieItem(categoryType, info.id, info.title, info.pic, info.score, info.detailUrl));
					}
				}
				handler.obtainMessage(MSG_LIST_LOADED, categoryType, 0, items).sendToTarget();
			}
		};
		new MediaFilterRequest(resultHandler, categoryType).getDataFromNet(TABS[categoryType - 1], null, 1);
	}
}
