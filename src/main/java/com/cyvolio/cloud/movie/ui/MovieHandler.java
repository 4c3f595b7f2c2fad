/*
 * Processes main-thread messages for the movie fragment: image-load completions, the initial
 * category result, later section results and booking outcomes. The fragment is held through a
 * SoftReference, and messages are dropped once it has been cleared. A successful list result sets
 * the current category and tab, merges a MovieSection into the fragment's cache and switches to
 * that tab. A booking outcome either updates the item state or shows a failure toast, and in both
 * cases clears the pending history entry.
 */
package com.cyvolio.cloud.movie.ui;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.thunder.handler.CategoryResult;
import com.cyvolio.cloud.movie.MovieSection;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.CachedImageLoader;

import java.lang.ref.SoftReference;

final class MovieHandler extends Handler {
	/**
	 * A soft reference, so the handler alone does not keep the fragment reachable.
	 */
	private SoftReference<MovieFragment> fragmentRef;
	
	public MovieHandler(MovieFragment movieFragment) {
		this.fragmentRef = new SoftReference<>(movieFragment);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		MovieFragment fragment = this.fragmentRef.get();
		if(fragment == null)
			return;
		switch (msg.what) {
		case CachedImageLoader.MSG_IMAGE_LOADED:
			// Only arg1 0 with an AdvertiseInfo payload triggers a redraw, and getView then asks
			// the image loader again for the poster.
			if(msg.arg1 == 0 && msg.obj instanceof AdvertiseInfo)
				fragment.refreshAdapter();
			break;
		case 6428520:
			// Any payload that is not a CategoryResult, including null, is shown as a load error.
			if(!(msg.obj instanceof CategoryResult)) {
				fragment.showError();
				break;
			}
			fragment.showList();
			CategoryResult result = (CategoryResult)msg.obj;
			// With an empty category list, nothing beyond showList happens.
			if(result.categories.size() > 0) {
				MovieFragment.setCategories(result.categories);
				int size = result.movies.size();
				// If categories arrive without movies, the first page of the first cached category
				// is fetched with "new"; for example, 7 movies gives true as MovieSection's third
				// argument because 7 < 10.
				if(size > 0) {
					fragment.currentCategory = MovieFragment.findCategory(result.category);
					fragment.currentTab = result.tab;
					MovieFragment.rebuildCache();
					MovieFragment.mergeSection(fragment, new MovieSection(result.start, result.end, size < 10, result.movies));
					fragment.switchTab(fragment.currentTab, false, false);
				} else
					MovieFragment.fetchFirstPage(fragment, MovieFragment.cachedCategories().get(0).tag, "new");
			}
			break;
		case 6428521:
			if(!(msg.obj instanceof CategoryResult)) {
				fragment.showError();
				break;
			}
			fragment.showList();
			CategoryResult sectionResult = (CategoryResult)msg.obj;
			int sectionSize = sectionResult.movies.size();
			fragment.currentCategory = MovieFragment.findCategory(sectionResult.category);
			fragment.currentTab = sectionResult.tab;
			MovieFragment.mergeSection(fragment, new MovieSection(sectionResult.start, sectionResult.end, sectionSize < 10, sectionResult.movies));
			fragment.switchTab(fragment.currentTab, false, false);
			break;
		case 6428522:
			String category = (String)msg.obj;
			// obj is the id key that addHistory stored; arg1 0 is success, and arg2 2 (a
			// reservation) sets state 1 while any other request type sets 0, with the failure
			// toast chosen the same way.
			if(msg.arg1 == 0) {
				MovieFragment.updateItemState(category, msg.arg2 == 2 ? 1 : 0);
			} else {
				MovieFragment.showToast(fragment, msg.arg2 == 2 ? R.string.want_to_watch_failure : R.string.fail_to_watch);
			}
			// The history entry is removed on both success and failure, which unblocks the row's
			// action button.
			MovieFragment.removeHistory(fragment, category);
			fragment.refreshAdapter();
			break;
		default:
			break;
		}
	}
}
