/*
 * Builds the hot search tab: a scrollable page with a flow of hot keywords, a search history grid
 * with a delete shortcut, and a hot download address view. setInitCallback inflates the layout and
 * reports initHot. refresh asks for new keywords and then loads local search history into the
 * handler. New keywords come from a network request when a network is available; otherwise a local
 * site query runs through hotSearchCallback. Clicks on the trash icon, the change button and the
 * confirm dialog's two buttons all arrive through onClick.
 */
package com.cyvolio.cloud.search.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents.MessageHandler;
import com.cyvolio.cloud.common.ListUtil;
import com.cyvolio.cloud.frame.square.ui.SquareGridView;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.search.HotWord;
import com.cyvolio.cloud.search.HotWordAdapter;
import com.cyvolio.cloud.search.SearchAdapter;
import com.cyvolio.cloud.frame.novel.ConfirmDialog;
import com.cyvolio.cloud.search.SearchHistory;
import com.cyvolio.cloud.search.SearchItem;
import com.cyvolio.cloud.search.util.FitScreenWidthView;
import com.cyvolio.cloud.search.util.FlowTextBuilder;
import com.cyvolio.cloud.search.util.FlowTextView;
import com.cyvolio.cloud.search.util.HotWordRequest;
import com.cyvolio.cloud.search.util.SiteRequest.SearchCallback;
import com.cyvolio.cloud.search.util.SiteManager;

import java.util.List;

/**
 * 大搜索热搜词，网址猎猎
 * 
 * 
 */
public class SearchTabHotView extends ScrollView implements View.OnClickListener {

	/**
	 * Endpoint requested by requestHotWords; the request is built with handler.
	 */
	private static final String HOT_SEARCH_URL = "http://m.hotword.example/cgi-bin/baidureci?tab=searchrandom";
	/**
	 * What code loadHotWords posts local search history under.
	 */
	private static final int MSG_LOAD_HOT_WORDS = 0;
	public static final int KIND_SECOND = 2;
	public static final int KIND_THIRD = 3;
	public static final int KIND_FIRST = 1;
	// 关键词点击监听
	BigSearchIndexActivity.OnKeywordListener searchCallback;
	// 初始化回调
	private BigSearchIndexActivity.OnInitTypeListener initCallback;
	// 历史记录列表
	SquareGridView historyGrid;
	// 流式布局列表
	private FlowTextBuilder flowTextBuilder;
	Context context;
	// 搜索适配器
	SearchAdapter searchAdapter;
	// 热门下载地址视图
	HotDownloadUrlView hotDownloadView;
	// 流式布局
	private FitScreenWidthView flowLayout;
	// 变换关键词
	private TextView changeKeyButton;
	// 清除历史快捷方式
	private ImageView trashIcon;
	private TextView headerText;
	private View rootView;
	View historyRow;
	View historyContainer;
	/**
	 * Words removed from SearchHistory when the delete dialog is confirmed; null or empty makes
	 * confirming do nothing.
	 */
	String[] historyWords;
	List<HotWord> hotWords;
	ConfirmDialog deleteDialog;
	HotWordAdapter hotWordAdapter;
	/**
	 * 请求结果主线程回调
	 */
	MessageHandler handler = new HotWordsHandler(this);

	SearchCallback hotSearchCallback = new HotSearchCallback(this);

	public SearchTabHotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * View fields stay null until this call inflates the layout, so updateFlowLayout and delete
	 * confirmation need it to have run first.
	 */
	public void setInitCallback(BigSearchIndexActivity.OnInitTypeListener callback) {
		this.initCallback = callback;
		initViews();
	}

	public void setSearchCallback(BigSearchIndexActivity.OnKeywordListener callback) {
		this.searchCallback = callback;
	}

	public SearchTabHotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SearchTabHotView(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	private final void initViews() {
		setVerticalScrollBarEnabled(false);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.search_tab_hot_view, this);
		// 热门下载地址视图
		hotDownloadView = (HotDownloadUrlView) rootView.findViewById(R.id.search_tab_hot_download_url_view);
		hotDownloadView.setVisibility(View.VISIBLE);

		flowLayout = (FitScreenWidthView) rootView.findViewById(R.id.search_tab_flow_layout);
		changeKeyButton = (TextView) rootView.findViewById(R.id.search_tab_tv_search_key_change);
		trashIcon = (ImageView) rootView.findViewById(R.id.search_tab_iv_trash_icon);

		changeKeyButton.setOnClickListener(this);
		trashIcon.setOnClickListener(this);		

		historyRow = rootView.findViewById(R.id.search_tab_rl_search_history);
		historyContainer = rootView.findViewById(R.id.search_tab_ll_search_history);
		historyGrid = (SquareGridView) rootView.findViewById(R.id.search_tab_gv_search_history);

		if (initCallback != null) {
			initCallback.onInitType(BigSearchIndexActivity.InitType.initHot);
		}
	}

	/**
	 * Rebuilds the keyword flow only when hotWords is non-empty and searchCallback is set. The old
	 * views are removed only when the builder returns at least one view, so an empty build keeps
	 * the keywords already shown.
	 */
	final void updateFlowLayout() {
		if(!ListUtil.isEmpty(hotWords) && searchCallback != null) {
			flowTextBuilder = new FlowTextBuilder(context, hotWords, searchCallback);
			List<FlowTextView> flowViews = flowTextBuilder.build();
			if(!ListUtil.isEmpty(flowViews)) {
				flowLayout.removeAllViews();
				for(FlowTextView v : flowViews) {
					flowLayout.addView(v);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tab_iv_trash_icon:
			StatReporter.reportClickSearchClickSearchHistoryClickCancleIcon();
			showDeleteDialog();
			break;
		case R.id.search_tab_tv_search_key_change:
			StatReporter.reportClickSearchClickHotKey();
			onChangeKeyClicked();
			break;
		// The dialog's buttons share this listener because showDeleteDialog registers this view on
		// both.
		case R.id.cb_xl_dlg_left_btn:
			dismissDeleteDialog();
			break;
		case R.id.cb_xl_dlg_right_btn:
			// With no stored history words the dialog is left open and nothing is removed.
			if(historyWords != null && historyWords.length > 0) {
				StatReporter.reportClickSearchClickSearchHistoryClickCancleComit();
				for(String word : historyWords) {
					SearchHistory.getInstance().remove(word);
				}
				// After removal the array is cleared and the history grid, row and container are
				// hidden; then a site query with no keyword and page 3 refreshes the page before
				// the dialog closes.
				historyWords = null;
				historyGrid.setVisibility(View.GONE);
				historyRow.setVisibility(View.GONE);
				historyContainer.setVisibility(View.GONE);

				requestSites(null, 3, hotSearchCallback);
				dismissDeleteDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests new keywords first, then loads local search history through handler.
	 */
	public void refresh() {
		onChangeKeyClicked();
		loadHotWords();
	}

	private void loadHotWords() {
		List<SearchItem> results = SearchHistory.getInstance().getItems(6);
		Message msg = handler.obtainMessage(MSG_LOAD_HOT_WORDS);
		// A null result leaves msg.obj null, so the handler must accept a message with no list.
		if (results != null) {
			msg.obj = results;
		}
		msg.sendToTarget();
	}

	/**
	 * 显示删除历史记录对话框
	 */
	public void showDeleteDialog() {
		// Any dialog already open is dismissed first, so only one dialog is tracked in
		// deleteDialog.
		dismissDeleteDialog();

		deleteDialog = new ConfirmDialog(context);
		deleteDialog.getRightButton().setOnClickListener(this);
		deleteDialog.getLeftButton().setOnClickListener(this);
		// 0 is View.VISIBLE, so both buttons are shown.
		deleteDialog.setLeftButtonVisibility(0);
		deleteDialog.setRightButtonVisibility(0);
		deleteDialog.setMessage(context.getString(R.string.search_delete_history_search));
		DismissListener dismissListener = new DismissListener(this);
		// Tapping outside dismisses the dialog; DismissListener is handed this view for the
		// dismiss path.
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setDismissListener(dismissListener);
		deleteDialog.show();
	}

	void dismissDeleteDialog() {
		if (deleteDialog != null) {
			// Dismissing clears the reference and, when hosted by BigSearchIndexActivity, asks for
			// the soft keyboard to be visible again; any exception here is printed and swallowed.
			try {
				if (deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				deleteDialog = null;
				if (context instanceof BigSearchIndexActivity) {
					((BigSearchIndexActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求热词
	 */
	private void requestHotWords() {
		HotWordRequest request = new HotWordRequest(handler, null);
		request.request(HOT_SEARCH_URL);
	}

	/**
	 * 刷新按钮点击事件
	 */
	private void onChangeKeyClicked() {
		// With a network, new keywords are fetched from HOT_SEARCH_URL; without one, a local site
		// query refreshes the page instead.
		if (NetworkUtil.isNetworkAvailable(context)) {
			requestHotWords();
		} else {
			requestSites(null, 3, hotSearchCallback);
		}
	}

	final void requestSites(String keyword, int page, SearchCallback cb) {
		// Queries SiteManager with a null first argument and the "searchHot" tag; results go to
		// cb.
		SiteManager.getInstance().query(null, keyword, page, "searchHot", cb);
	}
}
