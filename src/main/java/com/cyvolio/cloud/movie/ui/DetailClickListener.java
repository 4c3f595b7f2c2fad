/*
 * Opens a movie's detail page in the web launcher when its row is tapped, then reports the item id
 * to StatReporter2 under "movie_cat".
 */
package com.cyvolio.cloud.movie.ui;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.web.WebLauncher;

final class DetailClickListener implements View.OnClickListener {
	final MovieItem item;
	final MovieListAdapter adapter;
	
	DetailClickListener(MovieListAdapter listAdapter, MovieItem movieItem) {
		adapter = listAdapter;
		item = movieItem;
	}

	@Override
	public final void onClick(View v) {
		String url = item.detailUrl;
		// Same collect flag as the action button: 1 for reserved items (reserveState 1), 0 for any
		// other state.
		url += ("&collect=" + (item.reserveState == 1 ? 1 : 0));
		WebLauncher.getInstance();
		WebLauncher.openUrlWithSource(adapter.fragment.mActivity, url, "影片详情", 31);
		StatReporter2.reportStringPairE(item.id, "movie_cat");
	}

}
