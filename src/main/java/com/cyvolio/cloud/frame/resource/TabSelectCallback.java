/*
 * Passes each selected tab tag straight to the group tab fragment's tab adapter, which selects the
 * matching tab.
 */
package com.cyvolio.cloud.frame.resource;

final class TabSelectCallback implements OnTabSelectListener {
	final ResourceGroupTabFragment fragment;

	TabSelectCallback(ResourceGroupTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTabSelect(String tag) {
		this.fragment.tabAdapter.selectTabByTag(tag);
	}
}
