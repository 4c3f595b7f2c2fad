/*
 * Passes a chosen CloudSourceType to the static CloudFragment.applySource, together with the
 * fragment this listener was built for.
 */
package com.cyvolio.cloud.frame.cloud;

/** @description 切换源 */
final class SourceSelectListener implements SourceSelectCallback {

	final CloudFragment fragment;

	SourceSelectListener(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onSourceSelected(CloudSourceType type) {
		CloudFragment.applySource(fragment, type);
	}
}
