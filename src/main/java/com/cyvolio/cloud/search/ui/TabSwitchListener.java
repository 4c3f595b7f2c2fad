package com.cyvolio.cloud.search.ui;

import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.search.SearchTabAdapter;

/** A ranking tab was chosen: the keyboard goes away and the tab's choice is counted. */
final class TabSwitchListener implements SearchTabAdapter.OnTabSwitchListener {
	private static final String[] TABS = {"movie", "teleplay", "variety", "anime"};
	final View host;

	TabSwitchListener(SearchTabTopListView view) {
		this.host = view;
	}

	@Override
	public void onTabSwitched(int position) {
		DeviceInfo.hideSoftInput(host.getContext(), host);
		StatReporter.reportClickSearchTabEnter(position < TABS.length ? TABS[position] : String.valueOf(position));
	}
}
