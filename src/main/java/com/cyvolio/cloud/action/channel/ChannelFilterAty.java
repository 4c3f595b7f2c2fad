/*
 * Shows one channel's videos, narrowed by four preset filter rows, in a multi-column list that
 * loads more pages as the user scrolls. It first requests the config and turns its global filters
 * for this channel into the filter rows. It then requests sorted results built from all row items,
 * the channel type and the page number. Replies come back through handleMessage and are used only
 * when their url matches the request last sent. The PageState field drives every transition, and
 * switchUI maps each state to dialogs, footers and panels. Before each new query, saveState keeps
 * a copy of the paging fields so that back or cancel can return to them through restoreState.
 */
package com.cyvolio.cloud.action.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.DetailActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.channel.ChannelMapper;
import com.cyvolio.cloud.manager.ListUrlBuilder;
import com.cyvolio.cloud.manager.MediaLibManager;
import com.cyvolio.cloud.model.ChannelSortedResult;
import com.cyvolio.cloud.model.ChannelSortedResultNode;
import com.cyvolio.cloud.model.TVConfig;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.view.DirectListView;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.view.MultiColumnFootListView;
import com.cyvolio.cloud.view.MyListView;
import com.cyvolio.cloud.view.PLA_AbsListView;
import com.cyvolio.cloud.view.PLA_AdapterView;
import com.cyvolio.cloud.view.CustomDialog.AlertDialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as its own click, item-click, dialog-key and message listener; onClick and onItemClick
 * dispatch on view ids, so every filter row, arrow and button must be registered with this
 * instance.
 */
public class ChannelFilterAty extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler.MessageCallback {

	/**
	 * Extras key whose string value selects the channel; onCreate shows an init error when it is
	 * absent.
	 */
	public static final String INTENT_KEY_TYPE = "INTENT_KEY_TYPE"; /* 频道类型 */

	/**
	 * Last requested look of the filter header; setFilterParaVisible compares against it, so
	 * asking for the same state twice does nothing.
	 */
	private enum FilterPanelState {
		GONE, FULL, SELECTED
	}

	/**
	 * Each enter method checks the current value and ignores calls from states it does not expect,
	 * so stray replies or repeated scroll events cannot start a second transition.
	 */
	private enum PageState {
		INIT, INIT_ERROR, CFG_LOADING, CFG_ERROR, LOADING, ERROR, DONE,
		DONE_EMPTY, NEXT_PAGE_LOADING, NEXT_PAGE_ERROR, OVER,
	}
	private Logger log = new Logger(ChannelFilterAty.class);

	/**
	 * One adapter per filter row, index-aligned with mPresetFilterLV and both indicator lists;
	 * onCreate creates four.
	 */
	private ArrayList<ChannelFilterAdapter> mFilterAdapter;

	private ChannelContentAdapter mContentAdapter = null;
	/**
	 * Adapter copy taken by saveState and put back by restoreState when a new query is abandoned.
	 */
	private ChannelContentAdapter mContentAdapterLast;
	private MultiColumnFootListView mContentGV;
	private RelativeLayout mInfoRL;
	private TextView mInfoTv;
	private Button mRetryBTN;

	private ArrayList<DirectListView> mPresetFilterLV;

	private LinearLayout mPresetFilterPanelLL;

	private FrameLayout mPresetPanelFL;
	private RelativeLayout channel_filter_selected_condition_ll;

	private TextView mSelectedConditionTV;

	private String mType;

	private MediaLibManager mMediaLibMgr;
	private StatsReporter mStatsReporter; 
	/**
	 * Url returned by the last config request; MSG_CONFIG replies with any other url are logged
	 * and dropped.
	 */
	private String mUrlQueringCFG = "";
	/**
	 * Url of the sorted-result request in flight, compared ignoring case with each reply; it
	 * starts as "-1" and a hard jump resets it to that value before the new request.
	 */
	private String mUrlQueringSortedResult = "-1";

	/**
	 * Total reported by the server, or -1 before the first reply; readEndOfPage compares it with
	 * mCountGotFromServer.
	 */
	private int mToalCountOnServer = -1;
	/**
	 * Sum of current_size over the replies for the current query; enterLoading resets it to 0.
	 */
	private int mCountGotFromServer = 0;

	/**
	 * Page number written into the next query; it is set to 1 for each new query and raised after
	 * each page that is not the last.
	 */
	private int mNextPage;

	private MessageHandler mHandler;

	private LoadingDialog mDialog;

	private RelativeLayout mLoadingRL;

	private PageState mState;
	private Logger mLog = new Logger(ChannelFilterAty.class);
	private FilterPanelState mLastFilterPanelState;

	/**
	 * Cleared the first time DONE or DONE_EMPTY is shown, so the full filter panel is opened only
	 * once.
	 */
	private boolean mFirstShowFilterPannel = true;

	/* 用于保存切换前的状态 */
	private PageState mStateLast;
	/**
	 * Row whose selection started the current query, with its old and new index; the retry button
	 * uses these to repeat the same change.
	 */
	private int mFilterParaChangeIndex;
	private int mFilterParaSeletedLast;
	private int mFilterParaSeletedNew;
	private int mNextPageLast;

	private int mToalCountOnServerLast;

	private int mCountGotFromServerLast;

	private String mUrlQueringSortedResultLast;
	private ArrayList<ImageView> mFilterLeftIndicator;
	private ArrayList<ImageView> mFilterRightIndicator;
	/**
	 * Listens to the filter rows. When a row comes to rest at its very start, it asks for the full
	 * panel. When it rests on its last item and pages remain, it loads the next page. Every rest
	 * then refreshes the arrow indicators.
	 */
	private DirectListView.OnScrollListener mHeadScrollListener = new DirectListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(DirectListView view, int scrollState) {
			if (scrollState == 0) {

				/* lv滑到顶部的逻辑 */
				if (view.getCount() > 0
						&& view.getFirstVisiblePosition() == 0
						&& view.getChildAt(0).getTop() == 0) {

					log("onScrollStateChanged() 滑到顶部了 "
							+ view.getFirstVisiblePosition());
					setFilterParaVisible(FilterPanelState.FULL);
				}

				/* lv滑到底部的逻辑 */
				if (!readEndOfPage()
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					log("onScrollStateChanged() 滑到底了");
					enterNextPage();
				}
				updatedLeftNRightIndicator();
			}

		}

		@Override
		public void onScroll(DirectListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	@SuppressLint("NewApi")
	PLA_AbsListView.OnScrollListener mOnScrollListener = new PLA_AbsListView.OnScrollListener() {
		// Distance the list must scroll before the header is covered by the pinned bar. It is
		// computed on scroll state 1 and stays 0 until then, which keeps onScroll from changing
		// the bar.
		int scrollHeight = 0;

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			switch (scrollState) {
			case 0: {
				// At rest on the last item with pages left, the refreshing footer is shown and the
				// next page is requested; enterNextPage ignores the call unless the state is DONE
				// or NEXT_PAGE_ERROR.
				if (!readEndOfPage()
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					log("onScrollStateChanged() 滑到底了");
					mContentGV.setFootviewState(MyListView.FooterState.REFRESHING);
					enterNextPage();
				}
				break;
			}
			case 1: {
				int mSelectRowHeight = channel_filter_selected_condition_ll
						.getHeight();// 筛洗行时吸附高度
				int mSelectRowHead = mPresetFilterPanelLL.getHeight();// 筛选高度滑动区域高度
				// Example: a 400 px header and an 80 px pinned bar give scrollHeight 320.
				scrollHeight = mSelectRowHead - mSelectRowHeight;

				// The bar text is refreshed here so it shows the current choices before it can
				// become visible.
				String filterTitle = getFilterTitle();
				mSelectedConditionTV.setText(filterTitle);

				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// On tablets the bar is never hidden and only fades, so its alpha is read. Below 1 it
			// is still fading and must be updated even after the header has scrolled away.
			float alphaValue = 1.0f;
			if (ToastUtil.isTablet()) {
				alphaValue = channel_filter_selected_condition_ll.getAlpha();
			}
			
			if (firstVisibleItem == 0 || alphaValue < 1.0f) {
				View firstView = view.getChildAt(0);
				log.debug("first_item=" + firstView + ",scrollHeight="
						+ scrollHeight);
				if (firstView != null && scrollHeight != 0) {
					int firstTop = firstView.getTop();
					// Fraction of scrollHeight the header has moved up. With scrollHeight 320 and
					// a first child top of -160 this is 0.5, so the bar becomes clickable, and
					// visible on phones. Once the header is off screen the value is 1.
					float alpha = firstVisibleItem == 0 ? Math.abs((float) firstTop) / scrollHeight : 1.0f;
					log.debug("alpha=" + alpha);
					if (alpha >= 0.5f) {
						channel_filter_selected_condition_ll.setClickable(true);
						if (!ToastUtil.isTablet()) {
							channel_filter_selected_condition_ll.setVisibility(View.VISIBLE);
						}
					} else {
						channel_filter_selected_condition_ll.setClickable(false);
						if (!ToastUtil.isTablet()) {
							channel_filter_selected_condition_ll.setVisibility(View.GONE);
						}
					}
					if (ToastUtil.isTablet()) {
						channel_filter_selected_condition_ll.setAlpha(alpha);
					}
				}
			}

		}
	};

	private AlertDialogBuilder mLoadingErrorDialog = null;

	/**
	 * Builds the views, wires the listeners, reads the channel type from the extras and starts the
	 * config request. Without extras or a type it shows INIT_ERROR and never creates the handler
	 * or the manager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_filter);

		mDialog = new LoadingDialog(this);
		mDialog.setOnKeyListener(this);

		mLoadingRL = (RelativeLayout) findViewById(R.id.channel_filter_loading_rl);

		((ImageView) findViewById(R.id.channel_filter_top_bar_back_btn))
				.setOnClickListener(this);

		mPresetPanelFL = (FrameLayout) findViewById(R.id.channel_filter_fl);
		// The filter panel is inflated on its own and added as the content list's header, so rows
		// and arrows are looked up inside it rather than in the activity layout.
		mPresetFilterPanelLL = (LinearLayout) getLayoutInflater().inflate(
				R.layout.channel_filter_head_view, null);

		channel_filter_selected_condition_ll = (RelativeLayout) findViewById(R.id.channel_filter_selected_condition_ll);
		channel_filter_selected_condition_ll.setOnClickListener(this);
		// The pinned bar starts unclickable, and hidden on phones, until onScroll shows it.
		channel_filter_selected_condition_ll.setClickable(false);
		if (!ToastUtil.isTablet()) {
			channel_filter_selected_condition_ll.setVisibility(View.GONE);
		}

		mPresetFilterLV = new ArrayList<DirectListView>();
		mPresetFilterLV
				.add((DirectListView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_0_lv));
		mPresetFilterLV
				.add((DirectListView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_1_lv));
		mPresetFilterLV
				.add((DirectListView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_2_lv));
		mPresetFilterLV
				.add((DirectListView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_3_lv));

		mFilterAdapter = new ArrayList<ChannelFilterAdapter>();
		// Rows 0 to 3 each get their own adapter; all of them share this activity's item click and
		// the head scroll listener.
		for (int i = 0; i < 4; i++) {
			ChannelFilterAdapter adapter = new ChannelFilterAdapter(this);
			mFilterAdapter.add(adapter);
			mPresetFilterLV.get(i).setAdapter(adapter);
			mPresetFilterLV.get(i).setOnItemClickListener(this);
			mPresetFilterLV.get(i).setOnScrollListener(mHeadScrollListener);
		}
		mFilterLeftIndicator = new ArrayList<ImageView>();
		mFilterLeftIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_0_left_iv));
		mFilterLeftIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_1_left_iv));
		mFilterLeftIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_2_left_iv));
		mFilterLeftIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_3_left_iv));

		mFilterRightIndicator = new ArrayList<ImageView>();
		mFilterRightIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_0_right_iv));
		mFilterRightIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_1_right_iv));
		mFilterRightIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_2_right_iv));
		mFilterRightIndicator
				.add((ImageView) mPresetFilterPanelLL
						.findViewById(R.id.channel_filter_preset_filter_3_right_iv));

		for (int i = 0; i < 4; i++) {
			mFilterLeftIndicator.get(i).setOnClickListener(this);
			mFilterRightIndicator.get(i).setOnClickListener(this);
		}

		mSelectedConditionTV = (TextView) findViewById(R.id.channel_filter_selected_condition_tv);

		mContentGV = (MultiColumnFootListView) findViewById(R.id.channel_filter_home_content_gv);
		mContentGV.setSelector(R.drawable.list_selector_background);
		mContentGV.addHeadView(mPresetFilterPanelLL);
		mContentGV.setOnScrollListener(mOnScrollListener);

		mContentGV.setOnRefreshListener(new MultiColumnFootListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				enterNextPage();
			}
		});
		mContentGV.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the filter header, so content nodes are looked up at position
				// minus one.
				if (position == 0){
					return ;
				}
				ChannelSortedResultNode node = mContentAdapter
						.getNode(position -1);
				if (node != null) {
					Intent intent = new Intent(ChannelFilterAty.this,
							DetailActivity.class);
					// requrl carries the encoded query of the current result list, built by
					// getReqUrl.
					intent.putExtra("requrl", getReqUrl());
					intent.putExtra("movieid", node.movieid);
					intent.putExtra("fromModuleId", StatsReporter.ModuleId.Channel.getId());
					startActivity(intent);
				}
			}
		});

		mInfoRL = (RelativeLayout) findViewById(R.id.channel_filter_info_rl);
		mInfoTv = (TextView) findViewById(R.id.channel_filter_info_desc_tv);
		mRetryBTN = (Button) findViewById(R.id.channel_filter_info_retry_btn);
		mRetryBTN.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			switchUI(PageState.INIT_ERROR, "内部错误(bundle==null)");
		} else {
			mType = bundle.getString(INTENT_KEY_TYPE);
			if (mType == null) {
				switchUI(PageState.INIT_ERROR, "内部错误(找不到子频道)");
			} else {
				String typeName = ChannelMapper.getChannelName(mType);
				((TextView) findViewById(R.id.channel_filter_top_bar_title_tv))
						.setText(typeName + "筛选");
				// The handler delivers manager replies to handleMessage and must exist before the
				// first request.
				mHandler = new MessageHandler(this);
				mMediaLibMgr = MediaLibManager.getInstance();
				mStatsReporter = StatsReporter.getInstance();
				// Besides CFG_ERROR, INIT is the only state from which enterCFGLoading starts.
				mState = PageState.INIT;
				enterCFGLoading();
			}
		}
	}

	/**
	 * 进入获取cfg阶段
	 */
	private void enterCFGLoading() {
		if (mState == PageState.INIT || mState == PageState.CFG_ERROR) {
			mState = PageState.CFG_LOADING;
			log("enterCFGLoading()");
			switchUI(PageState.CFG_LOADING);
			mUrlQueringCFG = mMediaLibMgr.requestConfig(mHandler);
		}
	}

	/**
	 * 进入获取CFG出错
	 * 
	 * @param text
	 */
	private void enterCFGError(String text) {
		if (mState == PageState.CFG_LOADING) {
			mState = PageState.CFG_ERROR;
			switchUI(PageState.CFG_ERROR, text);
			log("enterCFGError()");
		} else {
			ToastUtil.show(this, text, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 保存状态
	 */
	private void saveState(int indexChanged, int indexSelected) {
		log("saveState() 保持存当前状态 s " + mState.name());

		mStateLast = mState;
		mFilterParaChangeIndex = indexChanged;

		mFilterParaSeletedLast = mFilterAdapter.get(indexChanged)
				.getSelectedIndex();
		mFilterParaSeletedNew = indexSelected;
		mFilterAdapter.get(indexChanged).setSelectedIndex(indexSelected);

		mNextPageLast = mNextPage;

		mToalCountOnServerLast = mToalCountOnServer;
		mCountGotFromServerLast = mCountGotFromServer;
		mUrlQueringSortedResultLast = mUrlQueringSortedResult;
		mContentAdapterLast = mContentAdapter;
	}

	/**
	 * 回到进入loading前的状态
	 */
	private void restoreState() {
		log("restoreState() NOW is " + mState.name() + ": 回到上一个状态 "
				+ mStateLast.name());
		mState = mStateLast;

		mFilterAdapter.get(mFilterParaChangeIndex).setSelectedIndex(
				mFilterParaSeletedLast);

		mNextPage = mNextPageLast;

		mToalCountOnServer = mToalCountOnServerLast;
		mCountGotFromServer = mCountGotFromServerLast;
		mUrlQueringSortedResult = mUrlQueringSortedResultLast;
		mContentAdapter = mContentAdapterLast;
	}

	/**
	 * 进入重新请求数据阶段
	 */
	private void enterLoading(ArrayList<ArrayList<FilterItem>> filterPara,
			boolean isHardJump, int changeIndex, int indexSelected) {
		if (isHardJump) {
			// Each list fills the row with the same index, so filterPara may hold at most four
			// lists; rows past its size keep their old items.
			for (int i = 0; i < filterPara.size(); i++) {
				ArrayList<FilterItem> filterParaItem = filterPara.get(i);
				mFilterAdapter.get(i).setItems(filterParaItem);
			}

			mUrlQueringSortedResult = "-1";

			// Row 0 is recorded with its own current selection, so a later restore leaves the rows
			// as they are.
			changeIndex = 0;
			indexSelected = mFilterAdapter.get(0).getSelectedIndex();
		}

		if (!isHardJump && !ToastUtil.isNetworkConnected(this)) {
			ToastUtil.show(this, getString(R.string.no_network),
					Toast.LENGTH_SHORT);
			return;
		}

		saveState(changeIndex, indexSelected);

		mState = PageState.LOADING;
		log("enterLoading resetFilterPara=" + isHardJump + ",filterPara="
				+ filterPara);
		switchUI(PageState.LOADING);
		// The counters are reset only after saveState, so the copy keeps the earlier values.
		mNextPage = 1;
		mToalCountOnServer = -1;
		mCountGotFromServer = 0;
		mUrlQueringSortedResult = mMediaLibMgr.requestSortedResult(mHandler,
				getQueryUrl());
		// Clearing the adapter makes enterDone create a new one for these results; the old one
		// survives in the copy.
		mContentAdapter = null;

	}

	/**
	 * 加载数据过程中出错
	 * 
	 * @param text
	 */
	private void enterError(String text) {
		if (mState == PageState.LOADING) {
			mState = PageState.ERROR;
			switchUI(PageState.ERROR, text);
			log("enterError()");
		}
	}

	/**
	 * 正常完成
	 */
	private void enterDone(ArrayList<ChannelSortedResultNode> nodes) {
		if (mState == PageState.LOADING || mState == PageState.NEXT_PAGE_LOADING) {

			if (mContentAdapter == null) {
				mContentAdapter = new ChannelContentAdapter(this, mContentGV);
				mContentGV.setAdapter(mContentAdapter);
			}

			/* 去掉底部那个傻复的view */
			mContentGV.hideFootView();

			mContentAdapter.setData(nodes);
			// loadingFirstPage reads mState, so it must run before mState is changed below.
			if (loadingFirstPage() && nodes.isEmpty()) {
				mState = PageState.DONE_EMPTY;
				switchUI(PageState.DONE_EMPTY, "抱歉，没有找到相关视频");
			} else {
				mState = PageState.DONE;
				log("enterDone()");
				switchUI(PageState.DONE);
				if (readEndOfPage()) {
					enterOver();
				} else {
					mNextPage++;
				}
			}
		}
	}

	/**
	 * 进入下一页阶段
	 */
	private void enterNextPage() {
		if (mState == PageState.DONE || mState == PageState.NEXT_PAGE_ERROR) {
			mState = PageState.NEXT_PAGE_LOADING;
			switchUI(PageState.NEXT_PAGE_LOADING);
			log("enterNextPage() mNextPage=" + mNextPage);

			if (!ToastUtil.isNetworkConnected(this)) {
				enterNextPageError(getString(R.string.no_network));
			} else {
				mUrlQueringSortedResult = mMediaLibMgr.requestSortedResult(
						mHandler, getQueryUrl());
			}
		}
	}

	/**
	 * 翻页过程中出错
	 * 
	 * @param text
	 */
	private void enterNextPageError(String text) {
		if (mState == PageState.NEXT_PAGE_LOADING) {
			mState = PageState.NEXT_PAGE_ERROR;
			switchUI(PageState.NEXT_PAGE_ERROR, text);
			log("enterNextPageError()");
		}
	}

	/**
	 * 已显示全部
	 */
	private void enterOver() {
		if (mState == PageState.DONE) {
			mState = PageState.OVER;
			switchUI(PageState.OVER);
			log("enterOver()");
		}
	}

	private boolean loadingFirstPage() {
		return mState == PageState.LOADING;
	}

	/**
	 * Stays false while the total is -1, so paging never counts as finished before the first
	 * reply.
	 */
	private boolean readEndOfPage() {
		return mToalCountOnServer >= 0
				&& mToalCountOnServer == mCountGotFromServer;
	}

	/**
	 * Dispatches manager replies on msg.what. Each branch first compares the reply url, ignoring
	 * case, with the last one requested, so late replies to replaced requests are only logged. A
	 * non-zero arg1 marks a failed request.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			log("handleMessage() msg == null");
			return;
		}

		Bundle bundle = msg.getData();
		if (bundle == null) {
			log("handleMessage() bundle == null");
			return;
		}

		switch (msg.what) {
		case MediaLibManager.MSG_CONFIG: {
			String urlCfg = bundle.getString("url");
			if (urlCfg != null && urlCfg.equalsIgnoreCase(mUrlQueringCFG)) {
				if (msg.arg1 != 0) {
					String text = "内部错误（CFG: msg.arg1 = " + msg.arg1;
					enterCFGError(text);
				} else {
					TVConfig config = bundle
							.getParcelable(TVConfig.class.getName());
					if (config == null) {
						String text = "内部错误（CFG: TVConfig == null）";
						enterCFGError(text);
					} else {
						// The config's global filters for this channel become the lists for the
						// filter rows, and the first query starts as a hard jump.
						ArrayList<ArrayList<FilterItem>> filterPara = config
								.globalFiltersToFilterPara(mType);
						if (filterPara == null || filterPara.isEmpty()) {
							String text = "内部错误（CFG: filterPara == null || ilterPara.isEmpty()）";
							enterCFGError(text);
						} else {
							enterLoading(filterPara, true, -1, -1);
						}
					}
				}
			} else {
				if (urlCfg == null) {
					log("CFG: url 不匹配");
				} else {
					log("CFG: url 不匹配．　urlCfg＝ " + urlCfg
							+ "  mUrlQueringCFG=  " + mUrlQueringCFG);
				}
			}

			break;
		}
		// Reply to requestSortedResult; the url check ties it to the latest query.
		case 18800216: {
			String url = bundle.getString("url");
			if (url != null && url.equalsIgnoreCase(mUrlQueringSortedResult)) {
				// Built from the matched url before any counter changes.
				String reqUrl = getReqUrl();
				if (msg.arg1 != 0) {
					log("内部错误（Sorted: msg.arg1 = " + msg.arg1);
					fail2GetSortedResult(getString(R.string.fetch_data_error));
					mStatsReporter.report(msg.arg1,reqUrl);
				}else {

					ChannelSortedResult list = bundle
							.getParcelable(ChannelSortedResult.class.getName());
					if (list == null) {
						log("内部错误（Sorted: ChannelSortedResult == null");
						fail2GetSortedResult(getString(R.string.fetch_data_error));
					}else {
						mStatsReporter.report(msg.arg1,reqUrl);
						// The stored total is replaced on every page while the size accumulates;
						// enterDone reads both through readEndOfPage.
						mToalCountOnServer = list.total_count;
						mCountGotFromServer += list.current_size;
						enterDone(list.nodes);
					}
				}
			} else {
				if (url == null) {
					log("Sorted:  url 不匹配");
				} else {
					log("Sorted:  url 不匹配．　urlCfg＝ " + url
							+ "  mUrlQueringCFG=  " + mUrlQueringSortedResult);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 获取数据出错（进入错误状态）
	 * 
	 * @param text
	 */
	private void fail2GetSortedResult(String text) {
		if (mState == PageState.LOADING) {
			enterError(text);
		} else if (mState == PageState.NEXT_PAGE_LOADING) {
			enterNextPageError(text);
		}
	}

	/**
	 * Dispatches on the list id; tapping a filter row item selects it, which starts a query only
	 * if that item was not already selected.
	 */
	@Override
	public void onItemClick(AdapterView<?> gv, View view, int index, long id) {
		switch (gv.getId()) {
		case R.id.channel_filter_home_content_gv: { /* 点专辑 */
			ChannelSortedResultNode node = mContentAdapter.getNode(index);
			if (node != null) {
				Intent intent = new Intent(ChannelFilterAty.this,
						DetailActivity.class);
				intent.putExtra("requrl", getReqUrl());
				intent.putExtra("movieid", node.movieid);
				intent.putExtra("fromModuleId", StatsReporter.ModuleId.Channel.getId());
				startActivity(intent);
			}
			break;
		}
		case R.id.channel_filter_preset_filter_0_lv: {
			selectChannelFilterPresetFilter(0, index);
			break;
		}
		case R.id.channel_filter_preset_filter_1_lv: {
			selectChannelFilterPresetFilter(1, index);
			break;
		}
		case R.id.channel_filter_preset_filter_2_lv: {
			selectChannelFilterPresetFilter(2, index);
			break;
		}
		case R.id.channel_filter_preset_filter_3_lv: {
			selectChannelFilterPresetFilter(3, index);
			break;
		}

		}
	}

	/**
	 * 切换频道
	 */
	private void selectChannelFilterPresetFilter(int changeIndex,
			int indexSelected) {
		if (mFilterAdapter.get(changeIndex).selectedIndex != indexSelected) {
			log("onItemClick() 切换频道");
			enterLoading(null, false, changeIndex, indexSelected);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_filter_preset_filter_0_left_iv: {
			moveLeft(0);
			break;
		}
		case R.id.channel_filter_preset_filter_0_right_iv: {
			moveRight(0);
			break;
		}
		case R.id.channel_filter_preset_filter_1_left_iv: {
			moveLeft(1);
			break;
		}
		case R.id.channel_filter_preset_filter_1_right_iv: {
			moveRight(1);
			break;
		}
		case R.id.channel_filter_preset_filter_2_left_iv: {
			moveLeft(2);
			break;
		}
		case R.id.channel_filter_preset_filter_2_right_iv: {
			moveRight(2);
			break;
		}
		case R.id.channel_filter_preset_filter_3_left_iv: {
			moveLeft(3);
			break;
		}
		case R.id.channel_filter_preset_filter_3_right_iv: {
			moveRight(3);
			break;
		}
		case R.id.channel_filter_top_bar_back_btn: {
			ChannelFilterAty.this.finish();
			break;
		}
		case R.id.gridview_footview_text:
		case R.id.foot_view_layout: {
			enterNextPage();
			break;
		}
		// Scrolls the content list to the top, bringing the filter header back into view.
		case R.id.channel_filter_selected_condition_ll: {

			log.debug("onClick channel_filter_selected_condition_tv");
			mContentGV.scrollToPosition(0);
		}
		default:
			break;
		}

	}

	/**
	 * At index 0 there is no previous item and nothing happens.
	 */
	private void moveLeft(int changeChannelIndex) {
		int selectedIndex = mFilterAdapter.get(changeChannelIndex).selectedIndex;
		if (selectedIndex > 0) {
			selectChannelFilterPresetFilter(changeChannelIndex,
					selectedIndex - 1);
		}
	}

	/**
	 * Example: with 5 items and index 4 selected, 4 < 4 fails and nothing happens; from index 3 it
	 * selects 4.
	 */
	private void moveRight(int changeChannelIndex) {
		int selectedIndex = mFilterAdapter.get(changeChannelIndex).selectedIndex;
		int count = mFilterAdapter.get(changeChannelIndex).getCount();
		if (selectedIndex < count - 1) {
			selectChannelFilterPresetFilter(changeChannelIndex,
					selectedIndex + 1);
		}
	}

	/**
	 * Back on the loading dialog is always consumed. Only in LOADING does it dismiss the dialog
	 * and put back the previous selection, page and url, so the pending reply no longer matches
	 * and is ignored; during the first load after the config it closes the screen instead. In
	 * other states, such as CFG_LOADING, back does nothing.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mState) {
			case LOADING: {
				ToastUtil.dismissDialog(mDialog);
				if (mStateLast == PageState.CFG_LOADING) {
					finish();
				} else {
					restoreState();
				}
				break;
			}
			}

			consume = true;
		}
		return consume;
	}

	// 设置view的状态（Loading,Empty,Error）
	private void switchUI(PageState state) {
		switchUI(state, "");
	}

	/**
	 * Changes views only and never changes mState. States not listed, such as NEXT_PAGE_LOADING,
	 * leave the views as they are.
	 */
	private void switchUI(PageState state, String text) {
		switch (state) {
		case CFG_LOADING: {
			ToastUtil.showDialog(mDialog, "正在加载...", false);
			break;
		}
		case LOADING: {
			// enterNextPage 时加载过多次的Loading框
			if (!mDialog.isShowing())
				ToastUtil.showDialog(mDialog, "正在加载...", false);
			break;
		}

		case INIT_ERROR: {
			mLoadingRL.setVisibility(View.GONE);
			setFilterParaVisible(FilterPanelState.GONE);
			mContentGV.setVisibility(View.GONE);
			mInfoRL.setVisibility(View.VISIBLE);
			mInfoTv.setText(text);
			mRetryBTN.setVisibility(View.GONE);
			break;
		}

		case CFG_ERROR: {
			ToastUtil.dismissDialog(mDialog);
			showLoadingErrorDlg(text);
			break;
		}
		case ERROR: {
			ToastUtil.dismissDialog(mDialog);
			showLoadingErrorDlg(text);
			break;
		}

		case DONE_EMPTY: {
			ToastUtil.dismissDialog(mDialog);
			mLoadingRL.setVisibility(View.GONE);
			// The full filter panel opens only on the first result, whether empty or not.
			if (mFirstShowFilterPannel) {
				mFirstShowFilterPannel = false;
				setFilterParaVisible(FilterPanelState.FULL);
			}
			mContentGV.setVisibility(View.VISIBLE);
			// The list stays visible on an empty result, keeping the filter header in view so a
			// filter can be changed.
			mContentGV.showFootNoMore();
			mInfoRL.setVisibility(View.VISIBLE);
			mInfoTv.setText(text);
			mRetryBTN.setVisibility(View.GONE);
			break;
		}
		case NEXT_PAGE_ERROR: {
			mContentGV.showFootError();
			break;
		}

		case DONE: {
			ToastUtil.dismissDialog(mDialog);
			mLoadingRL.setVisibility(View.GONE);
			if (mFirstShowFilterPannel) {
				mFirstShowFilterPannel = false;
				setFilterParaVisible(FilterPanelState.FULL);
			}
			mContentGV.setVisibility(View.VISIBLE);
			mContentGV.hideFootView();
			mInfoRL.setVisibility(View.GONE);
			break;
		}

		case OVER: {
			ToastUtil.show(this, "已显示全部信息", Toast.LENGTH_SHORT);
			if (mContentGV != null){
				mContentGV.showFootNoMore();
			}
			break;
		}

		}
	}

	private void log(String text) {
		mLog.debug(text);
	}

	/**
	 * Joins every row's items in row order and passes them to ListUrlBuilder with the channel type
	 * and current page. It reads mNextPage, so callers must set the page first.
	 */
	private String getQueryUrl() {
		ArrayList<FilterItem> all = new ArrayList<FilterItem>();
		for (ChannelFilterAdapter adapter : mFilterAdapter) {
			ArrayList<FilterItem> items = adapter.items;
			all.addAll(items);
		}
		return ListUrlBuilder.build(all, mType, mNextPage, 99);
	}

	/**
	 * Joins the row titles with single spaces and no trailing space; titles A, B, C and D give "A
	 * B C D".
	 */
	private String getFilterTitle() {
		StringBuilder filterTitle = new StringBuilder();

		for (int i = 0; i < mFilterAdapter.size(); i++) {
			ChannelFilterAdapter cfa = mFilterAdapter.get(i);
			log.debug("getFilterTitle="+cfa);
			filterTitle.append(cfa.getTitle());
			if (i != mFilterAdapter.size() - 1) {
				filterTitle.append(" ");
			}

		}

		return filterTitle.toString();
	}

	/**
	 * Repeated calls with the same state return early. FULL refreshes the arrows after a 250 ms
	 * delay on a new handler, so the rows have laid out before their child positions are read.
	 */
	private void setFilterParaVisible(FilterPanelState state) {
		if (mLastFilterPanelState != state) {
			mLastFilterPanelState = state;
			switch (state) {
			case GONE: {
				mPresetPanelFL.setVisibility(View.GONE);
				break;
			}
			case FULL: {
				mPresetPanelFL.setVisibility(View.VISIBLE);
				mPresetFilterPanelLL.setVisibility(View.VISIBLE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updatedLeftNRightIndicator();
					}
				}, 250);
				break;
			}

			case SELECTED: {
				mPresetPanelFL.setVisibility(View.VISIBLE);
				mPresetFilterPanelLL.setVisibility(View.GONE);

				mSelectedConditionTV.setText(getFilterTitle());
				mSelectedConditionTV.setVisibility(View.VISIBLE);

				break;
			}
			}
		}
	}

	/**
	 * Builds the error dialog once and reuses it until a button or a cancel clears the field.
	 * Cancel and the negative button act alike: CFG_ERROR closes the screen and ERROR restores the
	 * state from before the query.
	 */
	private void showLoadingErrorDlg(String text) {

		if (mLoadingErrorDialog == null) {
			mLoadingErrorDialog = new AlertDialogBuilder(this);
			mLoadingErrorDialog.setTitle("拉取数据失败");
			mLoadingErrorDialog.setMessage(text);
			mLoadingErrorDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						dialog.dismiss();
						switch (mState) {

						case CFG_ERROR: {
							finish();
							break;
						}
						case ERROR: {
							restoreState();
							break;
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLoadingErrorDialog = null;
					}
				}
			});

			mLoadingErrorDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
						switch (mState) {

						case CFG_ERROR: {
							finish();
							break;
						}
						case ERROR: {
							restoreState();
							break;
						}
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLoadingErrorDialog = null;
					}
				}
			});
			mLoadingErrorDialog.setPositiveButton("重试",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
						switch (mState) {
						case CFG_ERROR: {
							enterCFGLoading();
							break;
						}
						// restoreState puts back the old selection, then enterLoading records it
						// again and applies the saved new index, repeating the failed query.
						case ERROR: {
							restoreState();
							enterLoading(null, false,
									mFilterParaChangeIndex,
									mFilterParaSeletedNew);
							break;
						}
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLoadingErrorDialog = null;
					}
				}
			});
			mLoadingErrorDialog.create();
		}

		// No dialog is shown once the activity is finishing.
		if (!isFinishing()) {
			mLoadingErrorDialog.show();
		}
	}

	/**
	 * Formats the current query url with WebLauncher, drops its last 19 characters and encodes the
	 * rest as UTF-8 for the detail screen; the formatted url must be at least 19 characters long.
	 */
	private String getReqUrl() {
		String reqUrl = WebLauncher.formatUrl(mUrlQueringSortedResult);
		reqUrl = reqUrl.substring(0, reqUrl.length() - 19);
		try {
			reqUrl = URLEncoder.encode(reqUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return reqUrl;
	}
	
	/**
	 * Refreshes the arrows on all four rows.
	 */
	private void updatedLeftNRightIndicator(){
		for (int i = 0 ; i < 4 ; i++) {
			updatedLeftNRightIndicatorByIndex(i);
		}
	}
	
	/**
	 * The left arrow shows when the first child starts left of the row's edge. The right arrow
	 * shows unless the last item is visible and ends inside the row's width. A row with no
	 * children keeps its arrows as they are. Example: width 720 and last child right 760 keep the
	 * right arrow visible.
	 */
	private void updatedLeftNRightIndicatorByIndex(int index){
		ImageView left = mFilterLeftIndicator.get(index);
		ImageView right = mFilterRightIndicator.get(index);
		
		DirectListView lv = mPresetFilterLV.get(index);
		if (lv != null && lv.getChildAt(0) != null) {
			int first = mPresetFilterLV.get(index).getChildAt(0).getLeft(); 
			if (first < 0) {
				left.setVisibility(View.VISIBLE);
			}else {
				
				left.setVisibility(View.INVISIBLE);
			}
			if (mPresetFilterLV.get(index) != null && mFilterAdapter.get(index) != null) {
				if (mPresetFilterLV.get(index).getLastVisiblePosition() == mFilterAdapter.get(index).getCount() - 1 ) {
					int childcount = mPresetFilterLV.get(index).getChildCount();
					int last = mPresetFilterLV.get(index).getChildAt(childcount - 1).getRight();
					if (last > mPresetFilterLV.get(index).getWidth()) {
						right.setVisibility(View.VISIBLE);
					}else {
						
						right.setVisibility(View.INVISIBLE);
					}
				}else {
					right.setVisibility(View.VISIBLE);
				}
			}

		}
	}

}
