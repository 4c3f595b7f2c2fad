/*
 * Title bar holding site, menu, search, search hint, QR code and download entrance views, inflated
 * from common_search_style_title_bar and added as its child. The search hint rotation and the
 * download entrance animation are each created lazily by their start method. Each is halted by the
 * matching stop method, which does nothing if start never ran.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.search.SearchHintHelper;

public class CommonSearchStyleTitleBar extends FrameLayout {
	private DownloadEntranceController downloadAnim;
	public DownloadEntranceView downloadEntrance;
	public ImageView menuIcon;
	public ImageView qrcodeButton;
	private TextView searchHint;
	public View searchButton;
	private SearchHintHelper searchIndex;
	public ImageView siteButton;

	public CommonSearchStyleTitleBar(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommonSearchStyleTitleBar(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Reports the given event name as a raw stat, with no other data.
	 */
	public static void logClick(String event) {
		StatReporter2.reportRaw(event);
	}

	private void initViews() {
		// Inflated without a parent and then added with addView, so the layout's root becomes a
		// child of this frame.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.common_search_style_title_bar, null);
		this.siteButton = ((ImageView) view
				.findViewById(R.id.title_bar_site));
		this.menuIcon = ((ImageView) view
				.findViewById(R.id.title_bar_menu));
		this.searchButton = view.findViewById(R.id.title_bar_search);
		this.searchHint = ((TextView) view
				.findViewById(R.id.title_bar_search_hint));
		this.qrcodeButton = ((ImageView) view
				.findViewById(R.id.title_bar_qrcode));
		// The QR code button is made visible whatever the layout sets.
		this.qrcodeButton.setVisibility(View.VISIBLE);
		this.downloadEntrance = ((DownloadEntranceView) view
				.findViewById(R.id.title_bar_download));
		addView(view);
	}

	/**
	 * searchIndex is only assigned in startSearchHint, so this needs a prior startSearchHint call.
	 */
	public final String getSearchWord() {
		return this.searchIndex.getWord();
	}

	/**
	 * True while the download entrance shows its indicator; the click listeners use it to decide
	 * whether to clear the new-task mark.
	 */
	public final boolean isDownloading() {
		return this.downloadEntrance.isIndicatorVisible();
	}

	public final void startDownloadAnim() {
		if (this.downloadAnim == null)
			this.downloadAnim = new DownloadEntranceController(
					this.downloadEntrance);
		this.downloadAnim.start();
	}

	public final void startSearchHint() {
		if (this.searchIndex == null)
			this.searchIndex = SearchHintHelper.getInstance();
		this.searchIndex.start(this.searchHint);
	}

	public final void stopDownloadAnim() {
		if (this.downloadAnim != null)
			this.downloadAnim.stop();
	}

	public final void stopSearchHint() {
		if (this.searchIndex != null)
			this.searchIndex.stop();
	}
}
