/*
 * Shows the stored site history list for the big search page. setInitCallback inflates the layout,
 * finds the list and empty views and reports initHistory. refresh then reads every record from
 * SiteManager, drops those lacking a title or URL, and posts the remaining list through the
 * message handler under MSG_LOAD_HISTORY. Item, long-click and message handling are delegated to
 * helper classes built with this view.
 */
package com.cyvolio.cloud.search.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.TaskEvents.MessageHandler;
import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.util.SiteManager;
import com.cyvolio.cloud.search.BigSearchIndexActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大搜索记录视图
 * 
 * 
 */
public class SearchTabHistoryView extends FrameLayout {
	/**
	 * What code loadHistory posts its filtered list under.
	 */
	private static final int MSG_LOAD_HISTORY = 0;

	// 历史记录点击监听
	public interface HistoryClickListener {
		void onHistoryClick(String keyword);
	}

	Context context;
	private View rootView;
	// 历史记录容器
	LinearLayout historyTab;
	// 历史记录列表
	ListView historyList;
	// 空页面
	View emptyView;
	// 空页面文字
	private TextView emptyText;
	SiteHistoryAdapter adapter;
	int pendingIndex;
	// 初始化回调
	private BigSearchIndexActivity.OnInitTypeListener initCallback;
	// 点击历史记录回调
	private HistoryClickListener clickListener;
	BigSearchIndexActivity.OnSiteHistoryListener loadCallback;
	boolean autoLoad = true;
	// 历史记录列表
	List<SiteHistory> records = null;
	SiteHistoryAdapter.ItemListener itemListener = new HistoryItemListener(this);

	private MessageHandler handler = new HistoryMessageHandler(this);

	public SearchTabHistoryView(Context context) {
		super(context);
		this.context = context;
	}

	public SearchTabHistoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SearchTabHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Views exist only after this call; each call inflates the layout into this view again.
	 */
	public void setInitCallback(BigSearchIndexActivity.OnInitTypeListener callback) {
		this.initCallback = callback;
		initViews();
	}

	public HistoryClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(HistoryClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLoadCallback(BigSearchIndexActivity.OnSiteHistoryListener loadCallback) {
		this.loadCallback = loadCallback;
	}

	@SuppressLint("CutPasteId")
	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.search_tab_history_view, this);

		emptyView = rootView.findViewById(R.id.search_tab_record_page_empty);
		emptyText = (TextView) emptyView.findViewById(R.id.movie_empty_text); 
		emptyText.setText(getResources().getString(R.string.search_no_history));
		
		historyTab = (LinearLayout) rootView.findViewById(R.id.search_tab_ll_search_history_tab);
		historyList = (ListView) rootView.findViewById(R.id.search_tab_search_history_listview);

		historyList.setOnItemLongClickListener(new HistoryLongClickListener(this));

		// The callback is told the views are ready only after all lookups above, and is skipped
		// when null.
		if (initCallback != null) {
			initCallback.onInitType(BigSearchIndexActivity.InitType.initHistory);
		}
	}

	public void refresh() {
		loadHistory();
	}

	private void loadHistory() {
		List<SiteHistory> results = SiteManager.getInstance().getAll();
		List<SiteHistory> filterResults = new ArrayList<SiteHistory>();
		// Keeps only records whose title and url are both non-empty; for example a record with a
		// URL but an empty title is dropped.
		for(SiteHistory r : results) {
			if(!TextUtils.isEmpty(r.title) && !TextUtils.isEmpty(r.url)) {
				filterResults.add(r);
			}
		}
		Message msg = handler.obtainMessage(MSG_LOAD_HISTORY);
		// filterResults is always a new list, so the message carries a list even when no record
		// passed the filter.
		if (filterResults != null) {
			msg.obj = filterResults;
		}
		// Delivery goes through the handler's queue, so the list is handled after this method
		// returns, not inside it.
		msg.sendToTarget();
	}
}
