package com.cyvolio.cloud.cloudlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the BT file list, kept as the row's tag.
 */
final class BtFileViewHolder {
	final CloudListBTFileActivity activity;
	View rootView;
	View rootContainer;
	ImageView rootIcon;
	TextView rootTitle;
	TextView rootSubtitle;
	View emptyView;
	ImageView emptyIcon;
	TextView emptyTitle;
	View errorView;
	View loadingView;
	ImageView loadingIcon;
	TextView loadingTitle;
	View retryView;
	ImageView retryIcon;
	TextView retryTitle;

	BtFileViewHolder(CloudListBTFileActivity activity) {
		this.activity = activity;
	}
}
