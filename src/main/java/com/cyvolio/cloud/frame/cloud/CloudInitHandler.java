/*
 * Receives each page's init result and acts only while the fragment is not destroyed. Success
 * finishes the screen setup. A failure on page 1 or 2 starts initialising the lixian or thunder
 * list, passing the fragment's initCallback so the result comes back here.
 */
package com.cyvolio.cloud.frame.cloud;

import android.view.View;

final class CloudInitHandler implements InitCallback {
	final CloudFragment fragment;

	CloudInitHandler(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onInited(int state, int where) {
		String tag = fragment.logTag;
		new StringBuilder("onInited : result = ").append(state)
				.append(" , pageIndex = ").append(where);
		if (fragment.state != LoadState.destroy) {
			// Tab click listeners are attached only here, after a successful init, so tabs stay
			// inert while loading. The state becomes inited last.
			if (state == 0) {
				fragment.pageScroller.scrollToPage(where);
				fragment.updateTabHeaders(where);
				fragment.loadingView.setVisibility(View.GONE);
				fragment.tabLixianText.setOnClickListener(fragment.clickListener);
				fragment.tabThunderText.setOnClickListener(fragment.clickListener);
				fragment.tabVodText.setOnClickListener(fragment.clickListener);
				fragment.state = LoadState.inited;
			} else if (where == 1) {
				fragment.lixianList.init(fragment.initCallback);
			} else if (where == 2) {
				fragment.thunderList.init(fragment.initCallback);
			}
		}
	}
}
