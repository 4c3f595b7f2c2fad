/*
 * Plain holder for the cloud list's state views: root, empty, error, loading, retry, tip and
 * footer. Every field is public and null until a caller assigns it.
 */
package com.cyvolio.cloud.frame.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class CloudViewHolder {
	public View rootView = null;

	public View rootContainer = null;

	public ImageView rootIcon = null;

	public TextView rootTitle = null;

	public TextView rootSubtitle = null;

	/**
	 * Each state group pairs a container view with its icon, and all but the tip also have a
	 * title.
	 */
	public View emptyView = null;

	public ImageView emptyIcon = null;

	public TextView emptyTitle = null;

	public View errorView = null;

	public ImageView errorIcon = null;

	public TextView errorTitle = null;

	public View loadingView = null;

	public ImageView loadingIcon = null;

	public TextView loadingTitle = null;

	public View retryView = null;

	public ImageView retryIcon = null;

	public TextView retryTitle = null;

	public View tipView = null;

	public ImageView tipIcon = null;

	public View footerView = null;

	public View footerDivider = null;
}
