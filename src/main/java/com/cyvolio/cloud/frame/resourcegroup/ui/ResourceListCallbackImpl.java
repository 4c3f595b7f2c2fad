/*
 * Forwards a refresh to the list view's refresh() and a load-more to the static loadMore helper,
 * so outside code can drive the list through ResourceListCallback.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

final class ResourceListCallbackImpl implements ResourceListCallback {
	final ResourceDynGroupListView listView;

	ResourceListCallbackImpl(ResourceDynGroupListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onRefresh() {
		listView.refresh();
	}

	@Override
	public final void onLoadMore() {
		ResourceDynGroupListView.loadMore(listView);
	}
}
