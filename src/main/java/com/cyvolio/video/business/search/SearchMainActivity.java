/*
 * Drives the search screen as a small state machine held in mStatus. onCreate moves from INIT to
 * CFG_LOADING and asks SearchManager for the engine list; the reply comes back through mHandler to
 * handleMessage and leads to HOTWORD. Hot words, keyword suggestions, the search button and the
 * keyboard all funnel into enterLoading, which starts a SearchGame in LOADING; enterDone and
 * enterLoadingError then move it to GAMING or LOADING_ERROR. A first page of results is split into
 * category tabs on a ViewPager, and later pages are appended to the expandable list as the user
 * scrolls to its end. Dismissing the countdown dialog mid-load, leaving the error dialog or
 * pressing back restores the earlier state and game.
 */
package com.cyvolio.video.business.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.download.remote.RemoteDownLoadManager;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.VodplayBtFragment;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.search.adapter.AdviceEngineSwitchAdapter;
import com.cyvolio.video.business.search.adapter.HotKeywordsAdapter;
import com.cyvolio.video.business.search.manager.AdviceEngine;
import com.cyvolio.video.business.search.manager.SearchDataFetcher;
import com.cyvolio.video.business.search.manager.SearchGame;
import com.cyvolio.video.business.search.manager.SearchManager;
import com.cyvolio.video.business.search.po.AllEnginesPo;
import com.cyvolio.video.business.search.po.SearchHotKeywordsPo;
import com.cyvolio.video.business.search.po.SearchResponsePo.SiteInfo;
import com.cyvolio.video.business.search.po.SearchResponsePo.SiteInfo.SearchResultItemPo;
import com.cyvolio.video.business.search.po.SenseKeywordPo;
import com.cyvolio.video.business.search.sniffer.StaticHandler;
import com.cyvolio.video.business.search.sniffer.StaticHandler.MessageListener;
import com.cyvolio.video.business.search.sniffer.UnifiedSnifferData;
import com.cyvolio.video.business.search.view.EngineSearchResultHView;
import com.cyvolio.video.business.share.inner.ShareTaskManager;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.data.DataTask.DataTaskListener;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.manager.UrlManager;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.ViewUtil;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView.OnActionClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces itself, so a single onClick, onItemClick and onTouch serve
 * every widget registered with this and switch on the view id.
 */
public class SearchMainActivity extends BaseActivity implements
		DialogInterface.OnDismissListener, TextWatcher, OnClickListener,
		OnTouchListener, OnScrollListener, OnItemClickListener,
		OnEditorActionListener, MessageListener, OnActionClickListener {
	/**
	 * Footer modes for the result list: LOADING and ERROR attach the shared footer view, and DONE
	 * detaches it (see switchFooterState).
	 */
	public enum FooterState {
		LOADING, DONE, ERROR
	}

	public enum ErrorType {
		ERROR, NO_NETWORK, INPUT_IS_NULL
	}

	/**
	 * Engine configuration from the last engine-list or engine-switch reply; enterLoading,
	 * updateEngineUI and the switch dialog read the selected engine from it, so it must be set
	 * before the HOTWORD state.
	 */
	private AllEnginesPo mAllEngine;
	/**
	 * Fields from here through mRLGuideContainner are package-private so
	 * SearchMainActivity$$ViewInjector can fill them and null them again.
	 */
	ActionSlideExpandableListView mSearchResult;
	RelativeLayout mResultEmptyTipsContainner;
	Button mJumpToSwitchEngine;
	ViewPager mSearchResultViewPage;
	ListView mHotWords;
	CommonEmptyView mHotWordsEmptyView;

	View mDropDownPanel;
	ImageView mDropDownListBg;
	View mDropDownListHeader;
	ImageView mDropDownListHeaderDelete;
	ListView mDropDownList;
	RelativeLayout mRLGuideContainner;

	private SenseKeywordAdapter mDropDownListAdapter;
	/**
	 * Persisted guide flag: true until the user opens the engine switcher or the guide has been
	 * shown once at the end of the list; both paths go through disableGuide4SwitchEngine.
	 */
	private boolean mEnableGuideSwitchEngine;
	/**
	 * Checked first by handleBack, so while the guide overlay is up, back only hides it.
	 */
	private boolean mIsShowingGuideSwitchEngine;
	private AlertDialog mSwitchEngineDialog;
	private HotKeywordsAdapter mHotWordAdapter;
	private HolderViewAdapter mSearchResultAdapter;

	/**
	 * Keyword of the last accepted search; the retry button of the error dialog reuses it together
	 * with mLastKeywordSrc.
	 */
	private String mLastKeyword = null;
	private SearchStatus mStatus = SearchStatus.INIT;
	/**
	 * State to return to when loading is cancelled or fails; enterLoading sets it from its from
	 * argument.
	 */
	private SearchStatus mStateBeforeLoading;
	/**
	 * Built on demand and set back to null by each button and by cancel, so the next error builds
	 * a fresh dialog.
	 */
	private AlertDialog.Builder mLoadingErrorDialog = null;
	private boolean isShowingDropDownList = false;

	private ImageView mEngineSwitcher;
	private ImageView mEngineSwitcherArrow;
	private EditText mSearchInput;
	private ImageView mSearchClear;
	private TextView mSearchCancel;
	private TextView mSearchQuery;
	private InputMethodManager mIMM;
	/**
	 * Carries the engine-list and engine-switch replies from SearchManager to handleMessage.
	 */
	protected StaticHandler mHandler;
	/**
	 * Game of the search being shown or loading; back from GAMING sets it to null.
	 */
	private SearchGame mGame;

	/**
	 * 开始新的加载前保存的上一个Game，加载成功或返回时通过setGameOver2()来清除资源
	 */
	private SearchGame mGameBeforeLoading;
	private SearchManager mSearchDataMgr;
	private ProgressDialog mLoadingDialog;
	/**
	 * Progress dialog shown during a search; for third-party engines it shows the simulated
	 * percentage.
	 */
	private ProgressDialog mCountdowDialog;
	private int mPercent;
	private StatisticalReport.ModuleId mLastKeywordSrc;
	private String mLastSenseKeyword;
	private View mFooter;
	private ProgressBar mPbFooterProgressBar;
	private TextView mTvFooterLoading;
	private TextView mTvFooterError;
	/**
	 * Start of the simulated progress; loadingCountDown derives mPercent from the time elapsed
	 * since then, measured against mMaxLoadingTime.
	 */
	private long mLoadingCountDownStartTime;
	private static int MSG_LOADING_PERCENT_COUNT_DOWN = 100;
	/**
	 * When true, the next showDialog keeps the current percent and start time instead of
	 * restarting at zero, then clears the flag.
	 */
	public boolean mContiuneCount = false;
	/**
	 * Gates the simulated progress loop; dissmissDialog clears it, so pending ticks stop.
	 */
	private boolean mLoadingCountDownSwitch = false;
	/**
	 * 20000 ms, the span over which the simulated percentage climbs toward 99.
	 */
	private int mMaxLoadingTime = 20 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which receives the layout, so the views inflate under this
		// theme.
		setTheme(R.style.Theme_Videoactionbar_channel);
		super.onCreate(savedInstanceState, R.layout.activity_search_resource);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.search_input_box);

		// Hot keywords arrive in onEventMainThread(SearchHotKeywordsPo).
		EventBus.getDefault().register(this);

		mSearchDataMgr = SearchManager.getInstance();
		SearchHotKeywordsPo mSearchHotKeywords = mSearchDataMgr.hotKeywords;
		// 修复mSearchHotKeywords为空的异常情况
		if (mSearchHotKeywords == null || mSearchHotKeywords.keywords == null) {
			mSearchHotKeywords = new SearchHotKeywordsPo();
			mSearchHotKeywords.keywords = new ArrayList<String>();
		}

		// The action bar's custom view holds the search box; its widgets are looked up there
		// rather than in the activity layout.
		View customeView = getSupportActionBar().getCustomView();

		mEngineSwitcher = (ImageView) customeView
				.findViewById(R.id.search_input_box_engine_switcher);
		mEngineSwitcherArrow = (ImageView) customeView
				.findViewById(R.id.search_input_box_seperate_iv);
		mSearchInput = (EditText) customeView
				.findViewById(R.id.search_input_box_keyword);
		mSearchClear = (ImageView) customeView
				.findViewById(R.id.search_input_box_clear);
		mSearchCancel = (TextView) customeView
				.findViewById(R.id.search_input_box_back_btn);
		mSearchQuery = (TextView) customeView
				.findViewById(R.id.search_input_box_search_btn);

		// 搜索框的引擎切换按钮、搜索笔按钮
		if (!SearchManager.adviceEnabled
				&& !RemoteDownLoadManager.getInstance().isBusy()) {
			mEngineSwitcher.setClickable(false);
			mEngineSwitcherArrow.setClickable(false);
			mEngineSwitcherArrow.setVisibility(View.GONE);
		} else {
			// 按钮的监听事件
			mEngineSwitcher.setOnClickListener(this);
			mEngineSwitcherArrow.setOnClickListener(this);
		}

		// 输入框的输入、点击事件
		mSearchInput.setOnEditorActionListener(this);
		mSearchInput.addTextChangedListener(this);
		mSearchInput.setOnTouchListener(this);
		mSearchClear.setOnClickListener(this);
		mSearchCancel.setOnClickListener(this);
		mSearchQuery.setOnClickListener(this);

		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Both progress dialogs can be cancelled with back but not by touching outside, and both
		// report to onDismiss, which reverts a search still in flight.
		mLoadingDialog = DialogUtil.createProgressDialog(this, "", "", (DialogInterface.OnCancelListener) null);
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setOnDismissListener(this);

		mCountdowDialog = DialogUtil.createProgressDialog(this, "", "", (DialogInterface.OnCancelListener) null);
		mCountdowDialog.setCancelable(true);
		mCountdowDialog.setCanceledOnTouchOutside(false);
		mCountdowDialog.setOnDismissListener(this);

		// 搜索结果列表：item点击事件、滑到底部事件
		mSearchResult.setOnScrollListener(this);
		mSearchResult.setOnItemClickListener(mSearchResultItemListener);

		mSearchResultAdapter = new HolderViewAdapter(this);
		mSearchResultAdapter.setHolderViewClass(EngineSearchResultHView.class);

		// Inflated once and reused; switchFooterState attaches and detaches this same view.
		mFooter = LayoutInflater.from(this).inflate(
				R.layout.search_resource_btdigg_list_footer, null);
		mPbFooterProgressBar = (ProgressBar) mFooter
				.findViewById(R.id.search_resource_btdigg_footer_loading_pb);
		mTvFooterLoading = (TextView) mFooter
				.findViewById(R.id.search_resource_btdigg_footer_loading_tv);
		mTvFooterError = (TextView) mFooter
				.findViewById(R.id.search_resource_btdigg_footer_error_tv);
		mTvFooterError.setOnClickListener(this);
		// Attaches the footer before setAdapter so the list wraps its adapter for footers, which
		// lets switchFooterState add the footer again later on older ListView versions.
		switchFooterState(FooterState.ERROR);

		/** 先添加FooterView再设置Adapter，之后再移除FooterView */
		mSearchResult.setAdapter(mSearchResultAdapter);
		// Clicks on these action ids inside an expanded row arrive in onClick(View, View, int)
		// with the row position.
		mSearchResult.setItemActionListener(this, R.id.operate_left,R.id.operate_middle_left,R.id.operate_middle_right, R.id.operate_right);
		
		
		// Detaches the footer again, so the list starts without one.
		switchFooterState(FooterState.DONE);
		int version = Build.VERSION.SDK_INT;
		if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER) && version >= 9) {
			mSearchResult.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// 按钮的监听事件
		mJumpToSwitchEngine.setOnClickListener(this);

		// 搜索无结果、手动切换搜索引擎入口
		View noResultArrow = findViewById(R.id.search_empty_result_arrow_iv);
		TextView noResultTipsTextView = (TextView) findViewById(R.id.search_empty_result_tip_tv);

		if (!SearchManager.adviceEnabled
				&& !RemoteDownLoadManager.getInstance().isBusy()) {
			noResultArrow.setVisibility(View.INVISIBLE);
			noResultTipsTextView
					.setText(R.string.search_resource_query_found_nothing_info_new);
			mJumpToSwitchEngine.setVisibility(View.GONE);
			mJumpToSwitchEngine.setClickable(false);
		} else {
			mJumpToSwitchEngine.setOnClickListener(this);
		}

		// 热词界面：热词收藏列表、下拉列表的listview
		mHotWordAdapter = new HotKeywordsAdapter(this,
				mSearchHotKeywords.keywords);
		mHotWords.setAdapter(mHotWordAdapter);
		mHotWords.setOnItemClickListener(this);

		mDropDownListBg.setOnClickListener(this);

		mDropDownListAdapter = new SenseKeywordAdapter(this);
		mDropDownList.setAdapter(mDropDownListAdapter);
		mDropDownList.setOnItemClickListener(this);

		// guide
		mRLGuideContainner.setOnClickListener(this);
		// Reads the guide preference, which defaults to true; the overlay itself starts hidden.
		mEnableGuideSwitchEngine = showSwitchEngineGuide();
		switchGuide4SwitchEngine(false);

		// Created before enterCFGLoading because getEngines receives it for its reply.
		mHandler = new StaticHandler(this);
		// 初始化状态机
		enterCFGLoading();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Hides the keyboard and then lets the base class handle home.
			showOrHideIme(false);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs only from INIT, so any later call does nothing. It hides every content view, shows the
	 * initialising dialog and asks SearchManager for the engines; the answer reaches handleCFG.
	 */
	private void enterCFGLoading() {
		if (mStatus == SearchStatus.INIT) {
			mStatus = SearchStatus.CFG_LOADING;
			log("enterCFGLoading() CFG_LOADING");
			changeHotWordsVisibility(false);
			exitDropdownlist();
			showOrHideIme(false);
			mSearchResult.setVisibility(View.GONE);
			mResultEmptyTipsContainner.setVisibility(View.GONE);
			showDialog(mLoadingDialog, "初始化中...", false);
			mSearchDataMgr.getEngines(mHandler);
		}
	}

	/**
	 * Dismisses first, so a dialog that is already showing comes back with the new message. With
	 * blockBackKey the key listener consumes every key, not only back. Returns true whenever
	 * dialog is non-null, even if show threw, because the exception is only printed.
	 */
	private boolean showDialog(AlertDialog dialog, String msg,
			boolean blockBackKey) {
		boolean isShowed = false;
		if (dialog != null) {
			dialog.dismiss();
			dialog.setMessage(msg);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			if (blockBackKey) {
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}
				});
			}
			// Transparent window background, so only the dialog's own content is drawn.
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShowed = true;
		}
		return isShowed;
	}

	/**
	 * Entered only from CFG_LOADING by way of handleCFG, which sets mAllEngine first;
	 * updateEngineUI reads it.
	 */
	private void enterHotWord() {
		if (mStatus == SearchStatus.CFG_LOADING) {
			mStatus = SearchStatus.HOTWORD;
			log("enterHotWord() HOTWORD");
			updateEngineUI(mAllEngine);
			// mStatus is already HOTWORD, so the onDismiss fired by this dismiss leaves the state
			// alone.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			changeHotWordsVisibility(true);
			switchCancleNSearchBtn(true);
			showOrHideClearBtn(false);
			mSearchInput.requestFocus();
		}
	}

	/**
	 * Showing hides the empty-result tips and chooses between the keyword list and the empty view
	 * by adapter count; hiding clears both.
	 */
	private void changeHotWordsVisibility(boolean isVisible) {
		if (isVisible) {
			mResultEmptyTipsContainner.setVisibility(View.GONE);
			// An empty adapter shows the empty view with a refresh button instead. Fresh keywords
			// arrive later through onEventMainThread.
			if (mHotWordAdapter.getCount() == 0) {
				mHotWordsEmptyView.show();
				mHotWordsEmptyView.setVisibility(View.VISIBLE);
				mHotWordsEmptyView
						.setRefreshBtnOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mHotWordsEmptyView.showLoading();
								mSearchDataMgr.refresh();
							}
						});
				mHotWords.setVisibility(View.GONE);
			} else {
				mHotWordsEmptyView.setVisibility(View.GONE);
				mHotWords.setVisibility(View.VISIBLE);
			}
		} else {
			mHotWords.setVisibility(View.GONE);
			mHotWordsEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * EventBus delivers this on the main thread after the register call in onCreate. A null or
	 * empty keyword list only calls show() on the empty view and leaves visibility alone. A
	 * non-empty list replaces the adapter data and, if the empty view is on screen, swaps it for
	 * the list.
	 */
	public void onEventMainThread(SearchHotKeywordsPo po) {
		if (po == null || po.keywords == null || po.keywords.size() == 0) {
			mHotWordsEmptyView.show();
		} else {
			mHotWordAdapter.setKeywords(po.keywords);
			if (mHotWordsEmptyView.getVisibility() == View.VISIBLE) {
				changeHotWordsVisibility(true);
			}
		}
	}

	/**
	 * Ignored while LOADING or LOADING_ERROR, so repeated taps start one search. A null keyword,
	 * more than 50 characters (51 is rejected, 50 accepted) or no network each end with only a
	 * toast. Whitespace-only input reaches here as an empty string from getEditTextContent, not
	 * null.
	 */
	public void enterLoading(SearchStatus from, SearchGame from_game,
			String keyword, final StatisticalReport.ModuleId from_m_id) {
		// ignore，还在加载中。防止用户重复操作，触发多次请求。
		if (mStatus != SearchStatus.LOADING
				&& mStatus != SearchStatus.LOADING_ERROR) {
			if (keyword == null) {
				ToastUtil.showToast(this,
						getString(R.string.search_resource_info_input_is_null));
			} else if (keyword.length() > 50) {
				ToastUtil
						.showToast(this,
								getString(R.string.search_resource_info_input_excceed_max_num));
			} else if (!NetUtil.getHasNet()) {
				ToastUtil
						.showToast(this,
								getString(R.string.search_resource_info_no_network));
			} else {
				exitDropdownlist();
				showOrHideIme(false);
				// hasNoReportId chooses between the plain message and the simulated countdown; the
				// dialog is up before the game starts.
				showDialog(mAllEngine.getSeletedEngineTitle(), mAllEngine
						.getSelectedEngine().hasNoReportId());

				// History is written before the search runs, so searches that later fail are still
				// recorded.
				SearchUtil.addSearchHistory(keyword);

				// from is the state to return to, and from_game is the game currently on screen;
				// that game stays alive until the new search succeeds, so cancel can put it back.
				mStateBeforeLoading = from;
				mGameBeforeLoading = from_game;// null or last game
				if (mGameBeforeLoading != null) {
					log("enterLoading() 保存上一个Game "
							+ mGameBeforeLoading.getGameId());
				}

				mStatus = SearchStatus.LOADING;
				log("enterLoading() LOADING");

				mLastKeyword = keyword;
				mLastKeywordSrc = from_m_id;

				mGame = new SearchGame(keyword,
						mAllEngine.getSelectedEngine(), this, from_m_id);
				mGame.start();
			}
		}
	}

	/**
	 * Accepts results only while LOADING or GAMING, and LOADING becomes GAMING. On success the
	 * previous game is ended, hot words are hidden and the list returns to the top. The other
	 * branch, logged as page two onward, appends the results or shows an all-results-shown toast
	 * when they are empty.
	 */
	public void enterDone(boolean success, UnifiedSnifferData result) {
		if (mStatus == SearchStatus.LOADING || mStatus == SearchStatus.GAMING) {
			mStatus = SearchStatus.GAMING;
			log("enterSearchDone() GAMING");
			if (success) {
				if (mGameBeforeLoading != null) {
					log("enterDone() 关闭上一个Game "
							+ mGameBeforeLoading.getGameId());
					mGameBeforeLoading.setGameOver2();// 可进入Finalize流程
				}

				changeHotWordsVisibility(false);
				// Posted, so the jump to the first row runs after the pending layout of the new
				// data.
				mSearchResult.post(new Runnable() {
					@Override
					public void run() {
						mSearchResult.setSelection(0);
					}
				});
				// An empty success hides the list and shows the empty-result tips with the
				// engine-switch entry.
				if (result.isEmpty()) {
					mSearchResult.setVisibility(View.GONE);
					mResultEmptyTipsContainner.setVisibility(View.VISIBLE);
				} else {
					ArrayList<SearchResultItemPo> newList = getSiteResouceInfo(result);

					mResultEmptyTipsContainner.setVisibility(View.GONE);
					switchFooterState(FooterState.DONE);
					// A new search replaces the view with category tabs and hides the list;
					// otherwise the items are appended to the list adapter.
					if (result.isFromNewSearch()) {
						mSearchResult.setVisibility(View.GONE);
						showSearchResultTab(newList);
					} else {
						mSearchResult.setVisibility(View.VISIBLE);
						mSearchResultAdapter.addData(newList);
						mSearchResultAdapter.notifyDataSetChanged();
					}
				}
				// mStatus is already GAMING, so the onDismiss fired by closing the countdown
				// dialog does not revert the search.
				dissmissDialog();
			} else {
				switchFooterState(FooterState.DONE);
				if (!result.isEmpty()) {
					mSearchResultAdapter
							.addData(getSiteResouceInfo(result));
					log("enterDone()：拉取第2+页，不为空");
				} else {
					ToastUtil.showToast(this, "已显示全部搜索结果");
					log("enterDone()：拉取第2+页，结果为空");
				}
			}
		}
	}

	/**
	 * Hides the pager and returns the action bar to standard navigation, which hides the tabs
	 * without removing them.
	 */
	private void hideSearchResultTab() {
		mSearchResultViewPage.setVisibility(View.GONE);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	/**
	 * Rebuilds the tab pager for a new result set: hot words hidden, the action bar switched to
	 * tabs, old tabs and fragments removed, then one tab per category in SearchUtil order.
	 */
	private void showSearchResultTab(ArrayList<SearchResultItemPo> resultList) {
		mHotWords.setVisibility(View.GONE);
		mSearchResultViewPage.setVisibility(View.VISIBLE);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.removeAllTabs();

		// Removes the old adapter's fragments and runs the transaction at once, because
		// FragmentPagerAdapter finds fragments by a tag built from the pager id and position and
		// would otherwise reattach the old pages instead of asking the new adapter.
		if (mSearchResultViewPage.getAdapter() != null) {
			TabsAdapter oldAdapter = (TabsAdapter) mSearchResultViewPage.getAdapter();
			ArrayList<Fragment> oldFragments = ((TabsAdapter) mSearchResultViewPage.getAdapter()).getFragments();
			if (oldFragments != null && oldFragments.size() > 0) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				for (Fragment f : oldFragments) {
				    ft.remove(f);
				}
				ft.commit();
				getSupportFragmentManager().executePendingTransactions();
			}
		}
		
		HashMap<String, ArrayList<SearchResultItemPo>> resultMap = sortSearchResult(resultList);
		TabsAdapter adapter = new TabsAdapter(this, mSearchResultViewPage);
		
		ArrayList<String> resultTitles = new ArrayList<String>();
		for (String category : resultMap.keySet()) {
			resultTitles.add(category);
		}
		
		// Tab order comes from SearchUtil.compareCategories, not from the HashMap's iteration
		// order.
		Collections.sort(resultTitles, new Comparator() {
			@Override
			public int compare(Object item1, Object item2) {
				return compareCategory((String) item1, (String) item2);
			}

			public int compareCategory(String category1, String category2) {
				return SearchUtil.compareCategories(category1, category2);
			}
		});
		
		// Each category gets a ResultFragment and a tab titled with its count, so three items give
		// a title such as 全部(3); addTab also notifies the adapter, so the pager grows one tab at a
		// time.
		for (String category : resultTitles) {
			ArrayList<SearchResultItemPo> resultItems = resultMap.get(category);
			ResultFragment resultFragment = new ResultFragment();
			resultFragment.setResultItems(resultItems);
			
			String text = category + "(" + resultItems.size() + ")";
			adapter.addTab(actionBar.newTab().setText(text), resultFragment);
		}
	}

	/**
	 * Puts the whole input list itself under 全部, then appends each item to the list for its
	 * category name. For example, types A, A, B yield 全部 with 3 items, A's category with 2 and B's
	 * with 1.
	 */
	private HashMap<String, ArrayList<SearchResultItemPo>> sortSearchResult(ArrayList<SearchResultItemPo> resultList) {
		HashMap<String, ArrayList<SearchResultItemPo>> resultMap = new HashMap<String, ArrayList<SearchResultItemPo>>(3);
		resultMap.put("全部", resultList);
		
		for (SearchResultItemPo resultItem : resultList) {
			String category = SearchUtil.getCategoryName(resultItem.type);
			if (resultMap.containsKey(category))
				resultMap.get(category).add(resultItem);
			else {
				ArrayList<SearchResultItemPo> categoryList = new ArrayList<SearchResultItemPo>();
				categoryList.add(resultItem);
				resultMap.put(category, categoryList);
			}
		}
		
		return resultMap;
	}

	/**
	 * Acts only from LOADING. It enters LOADING_ERROR before dismissing the countdown dialog so
	 * onDismiss leaves the state alone, then shows the error dialog whose buttons restore the
	 * earlier state.
	 */
	public void enterLoadingError(ErrorType errorType, int message) {
		if (mStatus == SearchStatus.LOADING) {
			mStatus = SearchStatus.LOADING_ERROR;
			log("enterError() LOADING_ERROR");
			if (mCountdowDialog.isShowing()) {
				dissmissDialog();
			}
			showLoadingErrorDlg(getString(R.string.search_resource_query_failed));
		}
	}

	/**
	 * A builder that already exists is only shown again with its first message. Each of cancel,
	 * cancel button and retry restores mStateBeforeLoading, ends the failed game, puts back the
	 * previous game, and finally nulls the builder.
	 */
	private void showLoadingErrorDlg(String message) {
		if (mLoadingErrorDialog == null) {
			mLoadingErrorDialog = new AlertDialog.Builder(this);
			mLoadingErrorDialog.setTitle("拉取数据失败");
			mLoadingErrorDialog.setMessage(message);
			mLoadingErrorDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						dialog.dismiss();
						log("showLoadingErrorDlg() NOW is " + mStatus.name()
								+ ": 回到上一个状态 " + mStateBeforeLoading.name());

						// Ends the failed game and restores the one shown before the search, which
						// is null when the search started from the hot words.
						mStatus = mStateBeforeLoading;
						mGame.setGameOver2();// 可进入Finalize流程
						mGame = mGameBeforeLoading;
						if (mGameBeforeLoading != null) {
							log("showLoadingErrorDlg() 恢复上一个Game "
									+ mGameBeforeLoading.getGameId());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLoadingErrorDialog = null;
					}
				}
			});
			mLoadingErrorDialog.setNegativeButton(
					"取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								log("showLoadingErrorDlg() NOW is "
										+ mStatus.name() + ": 回到上一个状态 "
										+ mStateBeforeLoading.name());

								mStatus = mStateBeforeLoading;
								mGame.setGameOver2();// 可进入Finalize流程
								mGame = mGameBeforeLoading;
								if (mGameBeforeLoading != null) {
									log("showLoadingErrorDlg() 恢复上一个Game "
											+ mGameBeforeLoading.getGameId());
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								mLoadingErrorDialog = null;
							}
						}
					});
			// Retry first restores state and game like cancel, then calls enterLoading with them
			// as from, so a second failure returns to the same point.
			mLoadingErrorDialog.setPositiveButton(
					"重试",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								log("showLoadingErrorDlg() NOW is "
										+ mStatus.name() + ": 回到上一个状态 "
										+ mStateBeforeLoading.name());

								mStatus = mStateBeforeLoading;
								mGame.setGameOver2();// 可进入Finalize流程
								mGame = mGameBeforeLoading;
								if (mGameBeforeLoading != null) {
									log("showLoadingErrorDlg() 恢复上一个Game "
											+ mGameBeforeLoading.getGameId());
								}

								// mStatus is no longer LOADING here, so enterLoading's guard
								// accepts the repeat search.
								enterLoading(mStatus, mGame, mLastKeyword,
										mLastKeywordSrc);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								mLoadingErrorDialog = null;
							}
						}
					});
			mLoadingErrorDialog.create();
		}
		// Skipped while the activity is finishing, when its window can no longer host a dialog.
		if (!isFinishing()) {
			mLoadingErrorDialog.show();
		}
	}

	/** 以下方法：dlg收起的逻辑 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Shared by both progress dialogs. A dismissal during LOADING, such as back on the
		// countdown dialog, stops the countdown, returns mStatus to mStateBeforeLoading and trades
		// the new game for the previous one. Code that closes a dialog on purpose changes mStatus
		// first, so this does nothing for it.
		if (mStatus == SearchStatus.LOADING) {
			if (mStatus == SearchStatus.CFG_LOADING) {
				finish();
			} else {
				dissmissDialog();
				log("onDismiss() NOW is " + mStatus.name() + ": 回到上一个状态 "
						+ mStateBeforeLoading.name());
				mStatus = mStateBeforeLoading;
				mGame.setGameOver2();// 可进入Finalize流程
				mGame = mGameBeforeLoading;
				if (mGameBeforeLoading != null) {
					log("onDismiss() 恢复上一个Game "
							+ mGameBeforeLoading.getGameId());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed to handleBack, so the activity closes only where
		// handleBack calls finish.
		boolean bool;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			bool = true;
			break;
		default:
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * Order of precedence: the guide overlay, then the drop-down, then the search state.
	 */
	private void handleBack() {
		if (mIsShowingGuideSwitchEngine) {
			switchGuide4SwitchEngine(false);
		} else {// 首页、或搜索列表
			if (isShowingDropDownList) {
				// With an empty box back closes the drop-down and goes on to the state handling
				// below; with text it only closes the drop-down and keyboard.
				if (getEditTextContent() == null) {
					exitDropdownlist();
				} else {
					exitDropdownlist();
					showOrHideIme(false);
					return;
				}
			}

			switch (mStatus) {
			case HOTWORD:// idle 退出
				exitDropdownlist();
				showOrHideIme(false);
				finish();
				break;
			// Back from results returns to the hot words and ends both the current game and any
			// saved previous game, leaving both references null.
			case GAMING:// 回到HotWord
				exitDropdownlist();
				showOrHideIme(false);

				mStatus = SearchStatus.HOTWORD;

				switchFooterState(FooterState.DONE);
				mSearchResult.setVisibility(View.GONE);
				hideSearchResultTab();
				mResultEmptyTipsContainner.setVisibility(View.GONE);
				changeHotWordsVisibility(true);
				mGame.setGameOver2();// 可进入Finalize流程
				mGame = null;
				if (mGameBeforeLoading != null) {
					mGameBeforeLoading.setGameOver2();// 可进入Finalize流程
					mGameBeforeLoading = null;
				}
				break;
			// INIT, CFG_LOADING, LOADING and LOADING_ERROR all finish the activity.
			default:
				finish();
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request 1 comes from the add-engine entry in showSwitchEngineDialog; on RESULT_OK the
		// engine list is reloaded from SearchManager and applied.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				SearchManager mgr = SearchManager.getInstance();
				AllEnginesPo allEngine = mgr.getAllEngines();
				updateEngine(allEngine);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called on every touch of the input box; the flag keeps it to one entry, and result tabs are
	 * hidden while the drop-down is open.
	 */
	private void enterDropdownlist() {
		if (!isShowingDropDownList) {
			isShowingDropDownList = true;
			mDropDownPanel.setVisibility(View.VISIBLE);
			showDropdownList();
			hideSearchResultTab();
		}
	}

	/**
	 * Hot words return only if neither the result list nor the tab pager is visible; suggestions
	 * are cleared so an old list never reappears.
	 */
	private void exitDropdownlist() {
		isShowingDropDownList = false;
		mDropDownPanel.setVisibility(View.GONE);
		changeHotWordsVisibility(mSearchResult.getVisibility() != View.VISIBLE && mSearchResultViewPage.getVisibility() != View.VISIBLE);
		mDropDownListAdapter.clearKeywords();
	}

	/**
	 * Records the text in mLastSenseKeyword so late suggestion replies can be matched. An empty
	 * box shows saved history with delete buttons, or the hot words when there is no history;
	 * typed text fetches server suggestions.
	 */
	private void showDropdownList() {
		String content = getEditTextContent();
		mLastSenseKeyword = content;
		if (content == null) {
			LinkedList<String> keywords = SearchUtil.loadSearchHistory();
			if (keywords == null || keywords.size() == 0) {
				changeHotWordsVisibility(true);
				mDropDownPanel.setVisibility(View.GONE);
				mDropDownList.setVisibility(View.GONE);
				mDropDownListBg.setVisibility(View.GONE);
				mDropDownListHeader.setVisibility(View.GONE);
				mDropDownListAdapter.setDeleteEnabled(false);
			} else {
				changeHotWordsVisibility(false);
				mDropDownListHeader.setVisibility(View.VISIBLE);
				mDropDownListAdapter.setDeleteEnabled(true);
				mDropDownListAdapter.clearKeywords();
				mDropDownListAdapter.addKeywords(keywords);
			}
		} else {
			mDropDownListHeader.setVisibility(View.GONE);
			mDropDownListAdapter.setDeleteEnabled(false);
			mDropDownList.setVisibility(View.VISIBLE);
			fetchSenseKeywords(content);
		}
	}

	/**
	 * Logged-in users add userid, sessionid and version headers; SearchDataFetcher.applyHeaders
	 * runs in both cases before the suggestion URL is set and the task executes.
	 */
	private void fetchSenseKeywords(final String keyword) {
		DataTask t = createDataTask(new DataTaskListener() {
			@Override
			public void onPrepare(final DataTask task) {
			}

			@Override
			public void onComplete(final int statusCode, final String rawData,
					final DataTask task) {
				handleSenseKeyword(statusCode, rawData, keyword);
			}
		});

		UserPo user = UserManager.getInstance().getUser();
		SearchDataFetcher.applyHeaders(
				user == null ? t
						: t.addHeader("userid", Long.toString(user.userID)).addHeader(
								"sessionid", user.sessionID).addHeader("version",
								Integer.toString(PhoneUtil.getVersionCode(this))))
				.setUrl(UrlManager.getSenseKeywordUrl(keyword, 5)).execute();
	}

	/**
	 * Empty bodies, non-200 status, JSON errors, a null result or a non-zero rtn all leave the
	 * drop-down unchanged.
	 */
	private void handleSenseKeyword(final int statusCode, final String rawData,
			String keyword) {
		SenseKeywordPo mSrd = null;
		if (TextUtils.isEmpty(rawData)) {
		} else if (statusCode != 200) {
		} else {
			try {
				JSONObject jsonObject = new JSONObject(rawData);
				mSrd = SenseKeywordPo.newInstance(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				log("handleSenseKeyword() JSONException");
				return;
			}

			if (mSrd == null) {
				log("no sense key words");
			} else if (mSrd.rtn != 0) {
				log("handleSenseKeyword() mSrd.rtn_code != 0");
			} else {
				// Drops replies for text that has since changed: type "ab" then "abc", and a late
				// reply for "ab" no longer matches mLastSenseKeyword (compared ignoring case) and
				// is discarded.
				if (mLastSenseKeyword == null
						|| !mLastSenseKeyword.equalsIgnoreCase(keyword)) {
					String last = mLastSenseKeyword;
					if (mLastSenseKeyword == null) {
						last = "empty";
					}
					log("handleSenseKeyword() Last( " + last
							+ " ) != return( " + keyword + " )");
					return;
				}
				mDropDownListAdapter.clearKeywords();
				mDropDownListAdapter.addKeywords(mSrd.res_list);
				// No suggestions with no tabs showing hides the mask and brings back the hot
				// words; otherwise the mask covers them.
				if (mSrd.res_list.isEmpty()
						&& mSearchResultViewPage.getVisibility() != View.VISIBLE) {
					mDropDownListBg.setVisibility(View.GONE);
					changeHotWordsVisibility(true);
				} else {
					changeHotWordsVisibility(false);
					mDropDownListBg.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The jump button, arrow and engine icon all open the engine dialog, and the first use
		// also turns off the guide for good.
		switch (v.getId()) {
		case R.id.search_empty_result_jump_btn:
		case R.id.search_input_box_seperate_iv:
		case R.id.search_input_box_engine_switcher: {
			if (mEnableGuideSwitchEngine) {
				disableGuide4SwitchEngine();
			}
			showSwitchEngineDialog();
			break;
		}
		case R.id.search_resource_dropdownlist_mask_iv: {
			showOrHideIme(false);
			exitDropdownlist();
			break;
		}
		case R.id.search_resource_guide_containner: {
			switchGuide4SwitchEngine(false);
			break;
		}
		case R.id.search_input_box_search_btn: {
			// getEditTextContent returns null for an empty box, which enterLoading turns into a
			// toast.
			enterLoading(mStatus, mGame, getEditTextContent(), StatisticalReport.ModuleId.Search_Engine);
			break;
		}
		case R.id.dropdown_list_header_delete: {
			DialogUtil.createDialog(this, "", "清空历史记录", "取消", null,
					"立即清空", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSearchHistory();
						}
					}).show();
			break;
		}
		case R.id.search_input_box_clear: {
			clearInputBox();
			break;
		}
		case R.id.search_input_box_back_btn: {
			handleBack();
			break;
		}
		case R.id.search_resource_btdigg_footer_error_tv: {
			// The footer error text asks the current game to retry its next page.
			mGame.retryNextPage();
			break;
		}
		}
	}

	private void deleteSearchHistory() {
		SearchUtil.clearSearchHistory();
		exitDropdownlist();
	}

	/**
	 * Serves both the hot-word list and the drop-down list and tells them apart by the id of the
	 * clicked row view; either path fills the box and searches with its own statistics source.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (view.getId()) {
		case R.id.search_topic_list_item_id: {
			final String keyword = mHotWordAdapter.getKeyword(position);
			setEditText(keyword);
			enterLoading(mStatus, mGame, keyword, StatisticalReport.ModuleId.SearchSuggest);
			break;
		}
		case R.id.search_sense_keyword_list_item_id: {
			final String keyword = mDropDownListAdapter.getKeyword(position);
			setEditText(keyword);
			enterLoading(mStatus, mGame, keyword, StatisticalReport.ModuleId.KeyWordAssociate);
			break;
		}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Each change refreshes the drop-down, so every edit with text issues a suggestion request; an
	 * empty box shows the cancel button, text shows the search button and the clear icon.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showDropdownList();
		if (TextUtils.isEmpty(s)) {
			showOrHideClearBtn(false);
			switchCancleNSearchBtn(true);
		} else {
			showOrHideClearBtn(true);
			switchCancleNSearchBtn(false);
		}
	}

	/**
	 * A hardware Enter event or the search, done, go or next IME actions all start a search; other
	 * actions return false and keep their default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String str = getEditTextContent();
			enterLoading(mStatus, mGame, str, StatisticalReport.ModuleId.Search_Engine);
			handled = true;
		} else if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_NEXT) {
			String str = getEditTextContent();
			enterLoading(mStatus, mGame, str, StatisticalReport.ModuleId.Search_Engine);
			handled = true;
		}
		return handled;
	}

	/**
	 * Returns false so the EditText still handles the touch itself (focus, cursor, keyboard).
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.search_input_box_keyword: {
			enterDropdownlist();
			break;
		}
		}
		return false;
	}

	/**
	 * Loads the next page when the last row is visible in a multi-page game: first 5 plus 5
	 * visible against 10 total gives 10 >= 10. An empty list (total 0) never triggers, and the
	 * call repeats on each scroll callback at the end.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mGame == null || mGame.isGameOver()) {
		} else {
			if (!mGame.isMultiPage()) {
			} else {
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != 0) {
					log("onScrollStateChanged() 滑到底了，拉取下一页吧");
					mGame.loadNextPage();
				}
			}
		}
	}

	/**
	 * Stopping at the last row while the guide is still enabled stores it as used and shows it
	 * this once.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE: {
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& mEnableGuideSwitchEngine) {
				disableGuide4SwitchEngine();
				switchGuide4SwitchEngine(true);
			}
		}
			break;
		}
	}

	/**
	 * StaticHandler forwards SearchManager replies here on the main thread: engine lists from
	 * getEngines and switch results from selectEngine.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 引擎配置加载完成
		case SearchConstants.MSG_SEARCH_GET_ALL_ENGINE_LIST: {
			handleCFG(msg);
		}
			break;
		// 切换引擎完成
		case SearchConstants.MSG_SEARCH_CHANGE_SELECT_ENGINE: {
			handleChangeEngine(msg);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Both error codes and any reply without a usable AllEnginesPo finish the activity, since
	 * nothing works without an engine; success moves on to HOTWORD.
	 */
	private void handleCFG(Message msg) {
		if (msg.arg1 == SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE) {
			ToastUtil.showToast(this, "自定义搜索内部错误（" + msg.arg1 + "），请重启应用");
			finish();
		} else if (msg.arg1 == SearchConstants.ERROR_SEARCH_ETAG_EXPIRED) {
			ToastUtil.showToast(this, "引擎配置信息过期，重新刷新数据");
			finish();
		} else {
			if (msg.obj == null || !(msg.obj instanceof AllEnginesPo)) {
				finish();
			} else {
				mAllEngine = (AllEnginesPo) msg.obj;
				if (mAllEngine == null || mAllEngine.getSelectedEngine() == null) {
					ToastUtil
							.showToast(this,
									"bundle.getParcelable==null 或者 mAllEngine.getSelectedEngine() == null");
					finish();
				} else {
					enterHotWord();
				}
			}
		}
	}

	/**
	 * Here failures are only logged and the current engine is kept; an expired ETAG still applies
	 * the engines that came with it.
	 */
	private void handleChangeEngine(Message msg) {
		if (msg.arg1 == SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE) {
			log("handleChangeEngine() ERROR_SEARCH_FAIL_GET_ENGINE");
		} else {
			if (msg.obj == null || !(msg.obj instanceof AllEnginesPo)) {
				log("handleChangeEngine() msg.obj == null");
			} else {
				AllEnginesPo allEngine = (AllEnginesPo) msg.obj;
				if (allEngine == null
						|| allEngine.getSelectedEngine() == null) {
					log("handleChangeEngine() bundle.getParcelable==null 或者 allEngine.getSelectedEngine() == null");
				} else {
					if (msg.arg1 == SearchConstants.ERROR_SEARCH_ETAG_EXPIRED) {
						log("handleChangeEngine() 引擎配置信息过期，重新刷新数据");
					}

					updateEngine(allEngine);
				}
			}
		}
	}

	/**
	 * The count check stops the footer from being added twice; it counts any footer on the list.
	 */
	private void addFootView() {
		if (mSearchResult.getFooterViewsCount() == 0) {
			mSearchResult.addFooterView(mFooter);
		}
	}

	private void removeFootView() {
		mSearchResult.removeFooterView(mFooter);
	}

	/**
	 * Only LOADING and ERROR keep the footer attached; DONE removes it so a finished list ends at
	 * its last item.
	 */
	public void switchFooterState(FooterState state) {
		switch (state) {
		case LOADING:
			mPbFooterProgressBar.setVisibility(View.VISIBLE);
			mTvFooterLoading.setVisibility(View.VISIBLE);
			mTvFooterError.setVisibility(View.GONE);
			addFootView();
			break;
		case DONE:
			mPbFooterProgressBar.setVisibility(View.GONE);
			mTvFooterLoading.setVisibility(View.GONE);
			mTvFooterError.setVisibility(View.GONE);
			removeFootView();
			break;
		case ERROR:
			mPbFooterProgressBar.setVisibility(View.GONE);
			mTvFooterLoading.setVisibility(View.GONE);
			mTvFooterError.setVisibility(View.VISIBLE);
			addFootView();
			break;
		}
	}

	public void letAdapterNotifiedDataChanged() {
		mSearchResultAdapter.notifyDataSetChanged();
	}

	private void log(String s) {
	}

	/**
	 * Setting empty text fires onTextChanged, which shows the history drop-down and switches back
	 * to the cancel button.
	 */
	private void clearInputBox() {
		mSearchInput.setText("");
	}

	private void showOrHideClearBtn(boolean isVisible) {
		// INVISIBLE rather than GONE, so the input box keeps its width when the icon hides.
		final int num = isVisible ? View.VISIBLE : View.INVISIBLE;
		mSearchClear.setVisibility(num);
	}

	private void switchCancleNSearchBtn(boolean isCancel) {
		int cancle;
		int query;
		if (isCancel) {
			cancle = View.VISIBLE;
			query = View.GONE;
		} else {
			cancle = View.GONE;
			query = View.VISIBLE;
		}
		mSearchCancel.setVisibility(cancle);
		mSearchQuery.setVisibility(query);
	}

	/**
	 * Both calls use the input box's window token, so the keyboard is shown or hidden for the
	 * search field.
	 */
	public void showOrHideIme(boolean show) {
		if (show) {
			mIMM.showSoftInputFromInputMethod(mSearchInput.getWindowToken(),
					InputMethodManager.SHOW_FORCED);
		} else {
			mIMM.hideSoftInputFromWindow(mSearchInput.getWindowToken(),
					InputMethodManager.SHOW_FORCED);
		}
	}
	
	/**
	 * Only the hash goes into the bundle, under infoHash, with from set to 3, to open
	 * VodplayBtFragment in a shared fragment activity.
	 */
	protected void showBtContent(final String title, final String hash, final String magnetUrl, int source) {
		Bundle bundle = new Bundle();
		bundle.putString("infoHash", hash);
		bundle.putInt("from", 3);
		SharedFragmentActivity.startFragmentActivity(this, VodplayBtFragment.class, bundle);
	}

	/**
	 * Returns null for empty text and the trimmed text otherwise: "  abc " gives "abc", while "
	 * " gives "" because it is not empty before trimming.
	 */
	private String getEditTextContent() {
		String text = null;
		if (mSearchInput.getText() != null) {
			text = mSearchInput.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				text = text.trim();
			} else {
				text = null;
			}
		}
		return text;
	}

	/**
	 * The setText fires onTextChanged, which refreshes the drop-down; the cursor then moves to the
	 * end.
	 */
	public void setEditText(String content) {
		mSearchInput.setText(content);
		mSearchInput.setSelection(mSearchInput.getText().length());
	}

	private void updateEngine(AllEnginesPo allEngine) {
		mAllEngine = allEngine;
		updateEngineUI(mAllEngine);
	}

	/**
	 * An icon resource of -1 means the engine has none, so its icon URL goes through ImageLoader;
	 * the engine title becomes the input hint.
	 */
	private void updateEngineUI(AllEnginesPo allEngine) {
		int resID = allEngine.getSeletedEngineIconRes();
		if (resID == -1) {
			ImageLoader.getInstance().displayImage(allEngine.getSeletedEngineIconUrl(),
					mEngineSwitcher);
		} else {
			mEngineSwitcher.setImageResource(resID);
		}
		mSearchInput.setHint(allEngine.getSeletedEngineTitle());
	}

	private boolean showSwitchEngineGuide() {
		// Defaults to true, so the guide is enabled until disableGuide4SwitchEngine stores false.
		return PreferenceManager.getBoolean("GUIDE_SWITCH_ENGINE_SP_KEY",
				true);
	}

	private void disableGuide4SwitchEngine() {
		mEnableGuideSwitchEngine = false;
		PreferenceManager.putBoolean("GUIDE_SWITCH_ENGINE_SP_KEY", false);
	}

	/**
	 * Forced hidden whenever engine switching is unavailable, whatever visible asks for.
	 */
	private void switchGuide4SwitchEngine(boolean visible) {
		if (!SearchManager.adviceEnabled
				&& !RemoteDownLoadManager.getInstance().isBusy()) {
			mRLGuideContainner.setVisibility(View.GONE);
			mIsShowingGuideSwitchEngine = false;
		} else {
			if (visible) {
				mRLGuideContainner.setVisibility(View.VISIBLE);
				mIsShowingGuideSwitchEngine = true;
			} else {
				mRLGuideContainner.setVisibility(View.GONE);
				mIsShowingGuideSwitchEngine = false;
			}
		}
	}

	/**
	 * Builds a new dialog each time from mAllEngine.engineList. The add row opens
	 * AddEngineActivity with request 1 (see onActivityResult); any other row selects its engine by
	 * urlPattern unless isLayoutType3 holds, and the reply goes to handleChangeEngine.
	 */
	private void showSwitchEngineDialog() {
		exitDropdownlist();
		showOrHideIme(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("试试其它搜索：");
		View view = LayoutInflater.from(this).inflate(
				R.layout.common_dialog_listview, null);
		builder.setView(view);
		mSwitchEngineDialog = builder.create();
		ListView lv = (ListView) view.findViewById(R.id.listView);
		final AdviceEngineSwitchAdapter engineAdapter = new AdviceEngineSwitchAdapter(
				this, mAllEngine.engineList);
		lv.setAdapter(engineAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				mSwitchEngineDialog.dismiss();
				if (engineAdapter.isAddPosition(pos)) {
					Intent intent = new Intent(SearchMainActivity.this,
							AddEngineActivity.class);
					Bundle data = new Bundle();
					intent.putExtras(data);
					startActivityForResult(intent, 1);
				} else {
					AdviceEngine engine = engineAdapter.getEngine(pos);
					if (!engine.isLayoutType3()) {
						mSearchDataMgr.selectEngine(mHandler,
								engine.urlPattern);
					}
				}
			}
		});
		mSwitchEngineDialog.show();
	}

	/**
	 * Also clears the countdown switch so pending progress ticks stop; the dismiss fires
	 * onDismiss.
	 */
	public void dissmissDialog() {
		mCountdowDialog.dismiss();
		mLoadingCountDownSwitch = false;
	}

	// 重载
	public void showDialog(String title, boolean isSysEngine) {
		// isSysEngine comes from hasNoReportId: true shows a fixed message; false names the engine
		// as third-party, starts the countdown loop (from zero unless mContiuneCount is set) and
		// then shows the dialog.
		if (isSysEngine) {
			mCountdowDialog.setMessage("玩命搜索中 …");
		} else {
			mCountdowDialog
					.setMessage(title + "为第三方搜索引擎，搜索速度可能较慢，请耐心等待。");
			mLoadingCountDownSwitch = true;
			if (mContiuneCount) {
				mContiuneCount = false;
			} else {
				mPercent = 0;
				mLoadingCountDownStartTime = System.currentTimeMillis();
			}
			loadingCountDown();
		}
		mCountdowDialog.show();
	}

	public void setLoadingPercent(int percent) {
		mCountdowDialog.setMessage("玩命搜索中 （" + String.valueOf(percent) + "% ) …");
	}

	/** 玩命搜索中，模拟假的加载进度，可能超过99%时，但是实际没搜索结果 */
	private void loadingCountDown() {
		// Each tick sets the percent to elapsed time over 20000 ms, capped at 99, then schedules
		// the next tick after 100 to 500 ms: 5000 ms gives 25. The increment after display means a
		// shown 98 or 99 ends the loop on the next tick, and once 20000 ms have passed it stops
		// without changing the text.
		if (mLoadingCountDownSwitch) {
			if (mPercent < 99) {
				// 模拟假的
				long time = System.currentTimeMillis() - mLoadingCountDownStartTime;
				if (time > mMaxLoadingTime) {
					return;// 循环截止
				} else {
					mPercent = (int) time * 100 / mMaxLoadingTime;
					if (mPercent >= 99) {
						// 进度停留在99%
						mPercent = 99;
					}
					setLoadingPercent(mPercent);
					// Math.random() is below 1, so the delay ranges from 100 + 0 to 100 + 400 ms.
					long random = 100 + (int) (Math.random() * (400 + 1));
					log("random = " + random);
					mPercent++;
					mHandler4UpdatingUI.sendEmptyMessageDelayed(
							MSG_LOADING_PERCENT_COUNT_DOWN, random);
				}

			}
		}
	}

	/**
	 * Flattens every site's resources into one list, in site order.
	 */
	private ArrayList<SearchResultItemPo> getSiteResouceInfo(
			UnifiedSnifferData searchResult) {
		ArrayList<SearchResultItemPo> list = new ArrayList<SearchResultItemPo>(5);
		for (SiteInfo siteInfo : searchResult.siteList) {
			list.addAll(siteInfo.resources);
		}
		return list;
	}

	/**
	 * Handler bound to the main looper when the activity is created; a tick continues the loop
	 * only while the countdown switch is on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler4UpdatingUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOADING_PERCENT_COUNT_DOWN
					&& mLoadingCountDownSwitch) {
				loadingCountDown();
			}
		}
	};

	@Override
	public void initViewProperty() {
		 // Wires the history header's delete icon to onClick, which asks before clearing all
		 // history.
		 mDropDownListHeaderDelete.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted, so ViewUtil.adjustActivityLayout runs after the pending layout pass.
		mSearchResultViewPage.post(new Runnable() {
			@Override
			public void run() {
				ViewUtil.adjustActivityLayout(SearchMainActivity.this);
			}
		});
	}

	private OnItemClickListener mSearchResultItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the adapter count belong to the footer: with 10 items, a tap at
			// position 10 is ignored.
			if (position < mSearchResultAdapter.getCount()) {
				final SearchResultItemPo item = (SearchResultItemPo) mSearchResultAdapter.getItemPo(position);
				
				// Engines with report id 0 open the detail page with no login; others need login,
				// then BT items open the BT fragment and all else goes through the UnicomControll
				// check, which plays on confirm.
				if (mGame.getEngineReportId() == 0) {
					SearchUtil.openDetail(SearchMainActivity.this, item);
				} else if (SearchUtil.ensureLoggedIn(SearchMainActivity.this)) {
					if(item.isBt()){
						SearchMainActivity.this.showBtContent(item.title, item.hash, item.url, StatisticalReport.ModuleId.Search_Engine.getValue());
					}
					else{
						UnicomControll.getInstance().checkOrderPlay(SearchMainActivity.this, new OnNetWarnDialogClickLisener() {
							@Override
							public void onCancel() {
								
							}
							@Override
							public void onConfirm() {
								PlayerLauncherHelper.playSearchResult(SearchMainActivity.this, item);
							}
						});
					}
				}
			}
		}
	};
	
	/**
	 * Handles the action buttons of an expanded row once the network check passes: operate_left
	 * shares the item, and operate_middle_left creates a download task with from 7.
	 */
	@Override
	public void onClick(View view, View operatorView, int position) {
		if (!NetUtil.getHasNet()) {
			showToast("网络未连接");
		} else {
			SearchResultItemPo item = (SearchResultItemPo)mSearchResultAdapter.getItemPo(position);
			switch (operatorView.getId()) {
			case R.id.operate_left: {
				List<VodplayPo> vodList = new ArrayList<VodplayPo>();
				VodplayPo vodplay = new VodplayPo();
				// Titles are URI-decoded before use as file names.
				vodplay.file_name = Uri.decode(item.title);
				vodplay.src_url = item.url;
				vodList.add(vodplay);

				ShareTaskManager manager = new ShareTaskManager(this);
				manager.share(ShareTaskManager.CreateType.VodInfo, vodList, null, StatisticalReport.ModuleId.CloudSpace, null);
				break;
			}

			case R.id.operate_middle_left: {
				DownloadVideoInfoPo.YunboInfoBuidler builder = new DownloadVideoInfoPo.YunboInfoBuidler();
				builder.setTitle(Uri.decode(item.title))
				.setUrl(item.url)
				.setFrom(7)
				.setModuleId(StatisticalReport.ModuleId.Search_Engine);
				
				try {
					DownloadManager.getInstance().createDownloadTask(builder.build(), new DownloadManager.CreateDownloadTaskListener(this){
						@Override
						public void onCreateResult(int rtn_code, String message) {
							// The download manager's result message goes straight into a toast.
							ToastUtil.showToast(SearchMainActivity.this, message);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			}
		}
	}
	
	/**
	 * Keeps action-bar tabs and pager pages in step: the constructor installs itself as the
	 * pager's adapter and page listener, and each tab carries its fragment as its tag.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
	    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	    private final ActionBar actionBar;
	    private final ViewPager viewPager;

	    public TabsAdapter(BaseActivity activity, ViewPager pager) {
	        super(activity.getSupportFragmentManager());
	        actionBar = activity.getSupportActionBar();
	        viewPager = pager;
	        viewPager.setAdapter(this);
	        viewPager.setOnPageChangeListener(this);
	    }

	    public void addTab(Tab tab, Fragment fragment) {
	        tab.setTag(fragment);
	        tab.setTabListener(this);
	        this.fragments.add(fragment);
	        actionBar.addTab(tab);
	        this.notifyDataSetChanged();
	    }
	    
	    public ArrayList<Fragment> getFragments() {
	    	return this.fragments;
	    }
	    
	    @Override
	    public int getItemPosition(Object object) {
	    	// POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged, so
	    	// each addTab re-lays the whole pager.
	    	return POSITION_NONE;
	    }

	    @Override
	    public int getCount() {
	        return fragments.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	        return fragments.get(position);
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	    @Override
	    public void onPageSelected(int position) {
	        // Allows the activity's finish gesture only on the first tab, so swipes on later tabs
	        // change pages.
	        actionBar.setSelectedNavigationItem(position);
	        
	        // Search Main Activity Only
	        SearchMainActivity.this.setForbidFinishActivityGesture(position != 0);
	    }

	    @Override
	    public void onPageScrollStateChanged(int state) { }

	    @Override
	    public void onTabSelected(Tab tab, FragmentTransaction ft) {
	        Object fragment = tab.getTag();
	        // Matches the tag by identity to find the page index, then moves the pager to it.
	        for (int i = 0; i < fragments.size(); ++i) {
	        	if (fragments.get(i) == fragment)
	        		viewPager.setCurrentItem(i);
	        }
	    }

	    @Override
	    public void onTabUnselected(Tab tab, FragmentTransaction ft) { }

	    @Override
	    public void onTabReselected(Tab tab, FragmentTransaction ft) { }
	}
	
	/**
	 * Drop-down adapter for saved history (rows deletable) or server suggestions (no delete
	 * buttons); callers clear before adding, since addKeywords appends.
	 */
	private class SenseKeywordAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> keywords = new ArrayList<String>();
		private boolean deleteEnabled;

		public SenseKeywordAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
		}

		public void addKeywords(final Collection<? extends String> keywords) {
			this.keywords.addAll(keywords);
			this.notifyDataSetChanged();
		}

		public void clearKeywords() {
			keywords.clear();
			this.notifyDataSetChanged();
		}

		public void setDeleteEnabled(boolean deleteEnabled) {
			this.deleteEnabled = deleteEnabled;
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return getKeyword(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getKeyword(int position) {
			return keywords.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ListItemViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.search_sense_keyword_list_item, null);
				holder = new ListItemViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.search_sense_keyword_list_item_text_tv);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.dropdown_list_delete_item);
				convertView.setTag(holder);
			} else {
				holder = (ListItemViewHolder) convertView.getTag();
			}
			holder.text.setText(keywords.get(position));
			if (deleteEnabled) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				// A new listener is bound on each getView with this row's position. The last
				// remaining row clears all history and closes the drop-down; otherwise the history
				// entry and the row at the same index go together, which holds because deletion is
				// only enabled when the rows came from loadSearchHistory.
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getCount() <= 1) {
							deleteSearchHistory();
						} else {
							SearchUtil.removeSearchHistory(position);
							keywords.remove(position);
							SenseKeywordAdapter.this.notifyDataSetChanged();
						}
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ListItemViewHolder {
			public TextView text;

			public ImageView deleteButton;
		}
	}

	/**
	 * INIT to CFG_LOADING in onCreate, then HOTWORD once engines arrive; LOADING to GAMING or
	 * LOADING_ERROR; cancel or error returns to the saved state, and back from GAMING returns to
	 * HOTWORD.
	 */
	private enum SearchStatus {
		INIT, CFG_LOADING, HOTWORD, LOADING, LOADING_ERROR, GAMING
	}
}
