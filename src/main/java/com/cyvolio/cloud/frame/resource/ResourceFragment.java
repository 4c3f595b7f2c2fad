/*
 * Fragment for the resource index page: a search-style title bar above four entry rows. Each row
 * gets its icon, title and subtitle, and the rows share one click listener with the title bar
 * buttons. Unlike the tab fragments, it inflates a fresh view on every onCreateView. onResume and
 * onPause start and stop the title bar's search hint and download animation as a pair.
 */
package com.cyvolio.cloud.frame.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;

public class ResourceFragment extends BaseFragment {
	CommonSearchStyleTitleBar titleBar;

	private ResourceEntryItem firstEntry;
	private ResourceEntryItem secondEntry;
	private ResourceEntryItem thirdEntry;
	private ResourceEntryItem fourthEntry;

	private View.OnClickListener entryClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's layout_ attributes are not applied.
		mPageRoot = (ViewGroup) inflater.inflate(R.layout.resource_index_page, null);

		// One listener instance receives every click from the title bar buttons and all four
		// entries, with the clicked view as its argument.
		entryClickListener = new ResourceFragmentClickListener(this);

		titleBar = (CommonSearchStyleTitleBar) findViewById(R.id.res_index_header);
		// Only the site button's image is changed on this page.
		titleBar.siteButton.setImageResource(R.drawable.bt_res_setting_style);
		titleBar.siteButton.setOnClickListener(entryClickListener);
		titleBar.searchButton.setOnClickListener(entryClickListener);
		titleBar.qrcodeButton.setOnClickListener(entryClickListener);

		// The download entry is made visible here and uses the same listener.
		titleBar.downloadEntrance.setVisibility(View.VISIBLE);
		titleBar.downloadEntrance.setOnClickListener(entryClickListener);

		// Each entry is found by id and set up through the chaining setters, which return the item
		// itself.
		firstEntry = (ResourceEntryItem) findViewById(R.id.res_enter_btn_1);
		firstEntry
				.setIconResource(R.drawable.res_index_entry_btn_1)
				.setTitleResource(R.string.res_index_entry_btn_1_title)
				.setSubtitleResource(R.string.res_index_entry_btn_1_subtitle);
		firstEntry.setOnClickListener(entryClickListener);

		secondEntry = (ResourceEntryItem) findViewById(R.id.res_enter_btn_2);
		secondEntry
				.setIconResource(R.drawable.res_index_entry_btn_2)
				.setTitleResource(R.string.res_index_entry_btn_2_title)
				.setSubtitleResource(R.string.res_index_entry_btn_2_subtitle);
		secondEntry.setOnClickListener(entryClickListener);

		thirdEntry = (ResourceEntryItem) findViewById(R.id.res_enter_btn_3);
		thirdEntry
				.setIconResource(R.drawable.res_index_entry_btn_3)
				.setTitleResource(R.string.res_index_entry_btn_3_title)
				.setSubtitleResource(R.string.res_index_entry_btn_3_subtitle);
		thirdEntry.setOnClickListener(entryClickListener);

		fourthEntry = (ResourceEntryItem) findViewById(R.id.res_enter_btn_4);
		fourthEntry
				.setIconResource(R.drawable.res_index_entry_btn_4)
				.setTitleResource(R.string.res_index_entry_btn_4_title)
				.setSubtitleResource(R.string.res_index_entry_btn_4_subtitle);
		fourthEntry.setOnClickListener(entryClickListener);

		return mPageRoot;
	}

	/**
	 * titleBar is assigned in onCreateView, so these lifecycle calls rely on the view having been
	 * created.
	 */
	@Override
	public void onPause() {
		super.onPause();
		titleBar.stopSearchHint();
		titleBar.stopDownloadAnim();
	}

	@Override
	public void onResume() {
		super.onResume();
		titleBar.startSearchHint();
		titleBar.startDownloadAnim();
	}
}
