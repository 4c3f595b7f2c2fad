/*
 * Holds the icon and text views of one suggestion row, and SearchSuggestAdapter stores it as the
 * row's tag. The byte-argument constructor is the package entry point and delegates to the private
 * one.
 */
package com.cyvolio.cloud.web;

import android.widget.ImageView;
import android.widget.TextView;

/* 建议视图容器 */
final class SuggestViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	private SuggestViewHolder(SearchResultBrowserActivity activity) { 
		this.activity = activity;
	}

	SuggestViewHolder(SearchResultBrowserActivity activity, byte b) {
		this(activity);
	}
}
