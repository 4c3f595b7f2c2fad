/*
 * Finds the detail page's title-bar, menu, guide, follow-button and task-tip views once, so
 * DetailPageBrowserActivity and its listeners share them through final fields instead of repeated
 * lookups.
 */
package com.cyvolio.cloud.web;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.DownloadEntranceView;

/** The detail page's views. */
final class DetailViewHolder {
	final ImageView backButton;
	final TextView titleText;
	final DownloadEntranceView downloadBadge;
	final ImageView menuButton;
	final View newTipView;
	/**
	 * Its visibility is the menu's open state: toggleMenu flips it, and back closes the menu
	 * before leaving the page.
	 */
	final View menuPanel;
	final TextView menuRefresh;
	final TextView menuOpenBrowser;
	final Button commitButton;
	final View guideView;
	final TextView taskTipText;

	/**
	 * Needs the activity's content view set first, as onCreate does right before building it; each
	 * cast assumes the id names that widget type in the layout.
	 */
	DetailViewHolder(DetailPageBrowserActivity activity) {
		backButton = (ImageView) activity.findViewById(R.id.detail_back);
		titleText = (TextView) activity.findViewById(R.id.detail_title);
		downloadBadge = (DownloadEntranceView) activity.findViewById(R.id.detail_download_entrance);
		menuButton = (ImageView) activity.findViewById(R.id.detail_menu);
		newTipView = activity.findViewById(R.id.detail_menu_new_tip);
		menuPanel = activity.findViewById(R.id.detail_menu_panel);
		menuRefresh = (TextView) activity.findViewById(R.id.detail_menu_refresh);
		menuOpenBrowser = (TextView) activity.findViewById(R.id.detail_menu_browser);
		commitButton = (Button) activity.findViewById(R.id.detail_commit);
		guideView = activity.findViewById(R.id.detail_zhuiju_guide);
		taskTipText = (TextView) activity.findViewById(R.id.detail_task_tip);
	}
}
