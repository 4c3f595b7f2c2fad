/*
 * Handles tab selection. On a real change it lazily initialises that tab's list without a callback
 * and hides any toast on screen. Then, even when the same tab is picked again, it records the tab
 * and refreshes the headers and the filter button.
 */
package com.cyvolio.cloud.frame.cloud;

import android.view.View;

import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;

final class CloudTabListener implements OnIndexSelectedListener {
	final CloudFragment fragment;

	CloudTabListener(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onIndexSelected(int index) {
		if (index != fragment.currentTab) {
			// Index 0 maps to the thunder list, 1 to vod and 2 to lixian. Each list is initialised
			// only while its inited flag is false.
			switch (index) {
			case 0:
				if (!fragment.thunderList.inited) {
					fragment.thunderList.init((InitCallback) null);
				}
				break;
			case 1:
				if (!fragment.vodList.inited) {
					fragment.vodList.init((InitCallback) null);
				}
				break;
			case 2:
				if (!fragment.lixianList.inited) {
					fragment.lixianList.init((InitCallback) null);
				}
				break;
			}
			// The pending animation is cancelled and cleared first, so no toast animation from the
			// old tab carries over.
			if (fragment.toastView.getAnimation() != null) {
				fragment.toastView.getAnimation().cancel();
				fragment.toastView.clearAnimation();
			}
			fragment.toastView.setVisibility(View.INVISIBLE);
		}
		fragment.currentTab = index;
		fragment.updateTabHeaders(index);
		fragment.refreshFilterButton();
	}
}
