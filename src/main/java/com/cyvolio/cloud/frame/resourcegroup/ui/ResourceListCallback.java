/*
 * The two actions a host can ask of the resource list: reload from the top, or fetch the next
 * page.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

public abstract interface ResourceListCallback {
	public abstract void onRefresh();

	public abstract void onLoadMore();
}
