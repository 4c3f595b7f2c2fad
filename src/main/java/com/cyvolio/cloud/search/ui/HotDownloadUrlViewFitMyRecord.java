/*
 * Shows the download-record variant of the hot download address list. It inflates its own layout
 * into this view, sets up the shared header and fills the list from site histories. initViews
 * wires the header and list listeners before showUrls receives data. An empty list hides the whole
 * view; a non-empty one shows it and installs a new adapter over the trimmed histories.
 */
package com.cyvolio.cloud.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.common.ListUtil;
import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.util.AutoListView;
import com.cyvolio.cloud.search.util.SiteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门下载地址视图（适用于下载记录）
 *
 */
public class HotDownloadUrlViewFitMyRecord extends HotDownloadUrlView {

	public HotDownloadUrlViewFitMyRecord(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HotDownloadUrlViewFitMyRecord(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotDownloadUrlViewFitMyRecord(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		inflater = LayoutInflater.from(context);
		// 初始化布局文件
		rootView = inflater.inflate(R.layout.hot_download_resource_url_list_fit_myrecord,this);
		// Inflating with this as root attaches the layout and returns this view itself, so
		// rootView is this view, cast to LinearLayout for the header.
		hotHeader = new SiteListHeader((LinearLayout) rootView);
		hotHeader.titleView.setText(context.getResources().getString(R.string.search_most_download_resource));
		hotHeader.titleView.setTextSize(12);
		hotHeader.iconView.setImageResource(R.drawable.homepage_site);
		hotHeader.titleView.setText(context.getResources().getString(R.string.search_most_download_resource));
		
		// With showTitle false only the title bar is hidden; otherwise the normal bar is hidden
		// and the title bar shown. Either way the extra area is hidden just below, so its click
		// listener only matters once something shows that area again.
		if(!showTitle){
			hotHeader.titleBar.setVisibility(View.GONE);
		}else{
			hotHeader.normalBar.setVisibility(View.GONE);
			hotHeader.titleBar.setVisibility(View.VISIBLE);			
			hotHeader.extraLayout.setOnClickListener(new MoreClickListener(this));
		}
		//先隐藏更多
		hotHeader.extraLayout.setVisibility(View.GONE);	
		// 地址列表数据
		urlList = (AutoListView) rootView.findViewById(R.id.hot_download_url_list);
		// The whole view is the list here: hiding the list (no sites yet) hides it, as showUrls does.
		hotUrlContainer = (LinearLayout) rootView;
		urlList.setOnItemClickListener(new UrlItemClickListener(this));
	}

	/**
	 * 显示站点列表，如果站点列表为空，隐藏整个UI
	 */
	@Override
	public void showUrls(List<SiteHistory> histories) {
		if(ListUtil.isEmpty(histories)) {
			showingHistory = false;
			// 列表为空，隐藏整个地址UI
			if(rootView.getVisibility() == View.VISIBLE) {
				rootView.setVisibility(View.GONE);
			} 
		}else {
			if(rootView.getVisibility() == View.GONE) {
				rootView.setVisibility(View.VISIBLE);
			}
			showingHistory = true;
			// 先隐藏更多按钮
			hotHeader.extraLayout.setVisibility(View.GONE);
			// Each call builds a fresh adapter over at most maxItems histories as returned by
			// trimHistories, replacing the previous one; the cast requires that result to be an
			// ArrayList.
			historyAdapter = new SiteHistoryAdapter(context,R.layout.hot_download_resource_url_list_item_fit_myrecord,(ArrayList<SiteHistory>) SiteManager.getInstance().trimHistories(histories,maxItems));
			historyAdapter.setItemListener(new UrlItemListener(this));
			urlList.setAdapter(historyAdapter);
		}
	}
}
