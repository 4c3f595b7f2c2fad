/*
 * Runs a search screen: a title-bar edit box, a three-page ViewPager of tabs (hot words, top list,
 * hot sites), a suggestion list filled from asynchronous requests, a web view that shows result
 * pages, and a multi-select mode for deleting site history. Each edit of the search box reaches
 * SearchTextWatcher, which either loads recent history or calls requestSuggest.
 * handleSuggestResponse keeps a reply only when its sequence number equals mRequestSeq, then fills
 * SuggestAdapter. Picking a suggestion or submitting calls doSearch, which builds a URL and loads
 * it in mWebView. mMode, mSelectCount and mSiteHistoryAdapter together drive the delete mode that
 * onBackPressed and onClick enter and leave.
 */
package com.cyvolio.cloud.search;

import com.cyvolio.cloud.commonview.ToastType;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.ui.DeleteBottomBar;
import com.cyvolio.cloud.check.KeywordValidator;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.TaskEvents.MessageCallback;
import com.cyvolio.cloud.util.TaskEvents.MessageHandler;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.novel.ConfirmDialog;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchNewStyleTitleBar;
import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.model.protocol.search.SearchSuggestion;
import com.cyvolio.cloud.model.protocol.search.SearchUrlBuilder;
import com.cyvolio.cloud.search.launch.SearchIntentChecker;
import com.cyvolio.cloud.search.ui.SearchPagerAdapter;
import com.cyvolio.cloud.search.ui.SearchTabHotView;
import com.cyvolio.cloud.search.ui.SearchTabTopListView;
import com.cyvolio.cloud.search.ui.SiteHistoryAdapter;
import com.cyvolio.cloud.search.util.SiteManager;
import com.cyvolio.cloud.search.ui.hotsite.SearchHotSiteView;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.cloud.frame.favorite.FavoriteActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索首页Activity,同时负责管理和显示搜索记录列表
 * 
 */
public class BigSearchIndexActivity extends ThunderTask implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = BigSearchIndexActivity.class.getSimpleName();

	public static final int REQUEST_SEARCH_CODE = 1011;
	public static final int REQUEST_CODE_FILE = 101;
	/**
	 * Used as Message.what by loadSiteHistory for the recent-history message sent through handler.
	 */
	public static final int MSG_SITE_HISTORY = 20001;

	/**
	 * Page indexes, in the order initViewPager adds the pages: 0 is mSearchTabView, 1 is
	 * mSearchTopListTabView, 2 is mHotSiteTabView. selectTab, updateTabState and handleIntent all
	 * use these values.
	 */
	final static public int MODE_HOT = 0;
	public final static int TAB_HISTORY = 1;
	public final static int TAB_HOT_SITE = 2;

	public static final String EXTRA_DOWNLOAD = "download";
	/**
	 * Read by handleIntent; any value other than -1 and MODE_HOT jumps straight to that page.
	 */
	public static final String EXTRA_INDEX = "index";
	public static final String EXTRA_KEYWORD = "keyword";
	public static final String EXTRA_OUT = "out";

	/**
	 * Keyword length cutoff, in characters, used by setTruncatedKeyword. onCreate sets it to 2 ×
	 * screen density, truncated to an int; density 3.0 gives 6 and 2.75 gives 5.
	 */
	private int mMaxKeywordWidth;
	int mProgressDialogResCode;
	/**
	 * Set once a result page is loaded, and cleared when the box becomes empty. onResume opens the
	 * keyboard only while this is false and the hot tab is current.
	 */
	boolean mIsHasSearched;
	/**
	 * Both flags come from from_key in onCreate. The first back press clears mIsFromIndex and
	 * finishes, while mIsFromHomeEntry stays set and makes doSearch use the fixed hotkey result
	 * page.
	 */
	private boolean mIsFromIndex;
	private boolean mIsFromHomeEntry;
	private TextView mTvHot;
	private TextView mTvHotLine;
	private TextView mTvHistory;
	private TextView mTvHistoryLine;
	private TextView mTvHotSite;
	private TextView mTvHotSiteLine;

	/**
	 * mRequestId is the handle passed to SearchUrlBuilder.cancel. mRequestSeq tags each suggestion
	 * request; it starts at Integer.MIN_VALUE and only equality is tested, so wrapping on overflow
	 * does no harm.
	 */
	private int mRequestId = -1;
	int mRequestSeq = Integer.MIN_VALUE;
	/**
	 * When true, onResume posts REFRESH to handler and then clears the flag.
	 */
	private boolean mNeedReload = false;
	final private int REFRESH = 7001;

	/**
	 * Changed only by selectTab. The default of 0 equals MODE_HOT.
	 */
	int mCurrentTab;
	CommonSearchNewStyleTitleBar mTitleBar;

	Button mCancelButton;
	Button mCancelIvButton;
	ImageView mSearchMask;
	private ImageView mSearchTempMask;

	RelativeLayout mBtnGoTobrowser;
	Button mBtnGoTobrowserTwo;
	SiteHistoryAdapter mSiteHistoryAdapter;
	/**
	 * Gate for requestSuggest. resetSearchInput sets it true; doSearch and showSearchResult set it
	 * false, so text written during a search does not fetch suggestions.
	 */
	private boolean mIsSearching;
	/**
	 * The same list object is handed to mAdapter by setSuggestions, so clearing or adding here
	 * changes what the adapter shows.
	 */
	List<SearchSuggestion> mSuggestions = new ArrayList<SearchSuggestion>();
	private ListView mRelativeList;
	SuggestAdapter mAdapter;
	RelativeLayout mResRealSearchLayout;
	RelativeLayout mLayoutTopNormal;
	DeleteBottomBar mDeleteBottomBar = null;
	private ViewPager mViewPager;

	/**
	 * mIsEditMode blocks tab switching while history items are being selected. mSelectCount is the
	 * number of selected items shown on the delete bar.
	 */
	boolean mIsEditMode = false;
	int mSelectCount = 0;
	Animation mTitleBarInAnimation = null;
	private Animation mTitleBarOutAnimation = null;
	Animation mDeleteBarAnimationIn = null;
	private Animation mDeleteBarAnimationOut = null;
	ConfirmDialog mDeleteDlg = null;
	LinearLayout mFooterLayout = null;
	/**
	 * Lets the delete-confirm branch run once. It is set false on confirm, and set true again only
	 * by the select-all button.
	 */
	boolean mListViewItemEnabled = true;
	List<SiteHistory> mSelectSiteHistories = null;
	private TextView mDeleteTextView;
	private ImageView mDeleteImageView;
	View mEmptyView;
	ListView mSiteHistoryListView;
	/**
	 * 1 is normal browsing and 2 is multi-select delete; onBackPressed branches on it.
	 */
	int mMode = 1;

	SearchTabHotView mSearchTabView;
	private SearchTabTopListView mSearchTopListTabView;
	private SearchPagerAdapter mPagerAdapter;

	/**
	 * True at creation so the first onResume skips refreshing tabs that were just built; later
	 * resumes refresh the hot and hot-site tabs. onDestroy sets it true again.
	 */
	private boolean mIsNeedRefresh = true;
	SearchHotSiteView mHotSiteTabView;
	String mFromKey = "";

	ThunderWebView mWebView;

	OnSiteHistoryListener siteHistoryListener = new SiteHistoryLoadListener(this);

	/**
	 * The same MessageCallback backs handler and is also given to mWebView in initWebView, so both
	 * routes deliver messages to one place.
	 */
	private MessageCallback callback = new SuggestMessageCallback(this);

	/**
	 * Carries suggestion replies, hot words, MSG_SITE_HISTORY and REFRESH messages.
	 */
	private MessageHandler handler = new MessageHandler(callback);

	public enum InitType {
		initHot, initHistory, initHotList, initHotSite
	}

	private final ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);

	private OnInitTypeListener initListener = new TabInitListener(this);

	private OnKeywordListener keywordListener = new HotKeywordListener(this);

	/**
	 * Keyword taken from the launching intent. The next back press reruns it once as a search or a
	 * URL, then clears it.
	 */
	private String mKeyword = "";

	/**
	 * Loads all four animations together the first time, so testing only mTitleBarInAnimation is
	 * enough. Every exit from delete mode calls this before it calls startAnimation.
	 */
	final void initAnimations() {
		if (mTitleBarInAnimation == null) {
			mTitleBarInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.title_bar_top_in);
			mTitleBarOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.title_bar_top_out);
			mDeleteBarAnimationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.delete_bottom_in);
			mDeleteBarAnimationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.delete_bottom_out);

			mTitleBarInAnimation.setAnimationListener(new TitleBarInAnimationListener(this));
			mTitleBarOutAnimation.setAnimationListener(new TitleBarOutAnimationListener(this));
			mDeleteBarAnimationIn.setAnimationListener(new DeleteBarInAnimationListener(this));
			mDeleteBarAnimationOut.setAnimationListener(new DeleteBarOutAnimationListener(this));
		}
	}

	/**
	 * A count of zero or more updates the label and enables the footer, while a negative count
	 * only disables the footer. The active delete style needs a count above zero, so 0 shows "0"
	 * with the plain style.
	 */
	void updateSelectCount(int count) {
		if (count >= 0) {
			mDeleteBottomBar.selectCountText.setText(getString(R.string.select_num, String.valueOf(count)));
			mFooterLayout.setEnabled(true);
		} else {
			mFooterLayout.setEnabled(false);
		}
		updateDeleteStyle((count > 0) ? true : false);
	}

	/**
	 * Swaps the delete text colour and icon between the multi-select and plain selector resources.
	 */
	private void updateDeleteStyle(boolean enable) {
		if (enable) {
			mDeleteTextView.setTextColor(getResources().getColor(R.drawable.common_delete_buttom_multi_text_selector));
			mDeleteImageView.setImageResource(R.drawable.common_delete_btn_choose_selector);
		} else {
			mDeleteTextView.setTextColor(getResources().getColor(R.drawable.common_delete_buttom_text_selector));
			mDeleteImageView.setImageResource(R.drawable.common_delete_icon_selector);
		}
	}

	// 启动使用关键字
	public static void startWithKeyword(Context context, String keyword, Bundle extras) {
		// When extras is not null the keyword is written into the caller's own bundle. No from_key
		// is added, so unless the caller's extras hold one, handleIntent only fills the box and
		// does not search.
		if (extras == null) {
			extras = new Bundle();
		}

		extras.putString(EXTRA_KEYWORD, keyword);
		extras.putBoolean(EXTRA_OUT, true);

		Intent intent = new Intent(context, BigSearchIndexActivity.class);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	// 启动到指定列表
	public static void startWithIndex(Context context, int index) {
		// Only index values other than -1 and MODE_HOT change the page; see handleIntent.
		Intent intent = new Intent(context, BigSearchIndexActivity.class);
		intent.putExtra(EXTRA_INDEX, index);
		context.startActivity(intent);
	}

	/**
	 * The order here matters: mIsFromIndex must be computed before initViews reads it, and the
	 * views and pager must exist before handleIntent uses mTitleBar and mViewPager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_search_index_activity_layout);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// getString returns null when the key is absent, which replaces the "" default;
			// TextUtils.isEmpty below treats null as empty.
			mFromKey = extras.getString("from_key");
		}

		if (!TextUtils.isEmpty(mFromKey)) {
			// Only these four from_key values count as coming from the home entry.
			mIsFromIndex = mFromKey.equals("index") || mFromKey.equals("home_hot_search") || mFromKey.equals("homepage")
					|| mFromKey.equals("search_download");
			mIsFromHomeEntry = mIsFromIndex;
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mMaxKeywordWidth = (int) (2.0f * dm.density);

		initViews();
		initTabs();

		requestHotWords();

		// On the first launch the intent is handled only here; later intents arrive through
		// onNewIntent.
		handleIntent(getIntent());

		// 统计
		if (SearchIntentChecker.isFromLauncher(getIntent())) {
			StatReporter.reportBigSearchIndex("launcher");
		} else {
			StatReporter.reportBigSearchIndex("thunder");
		}
	}

	/**
	 * The hot tab is refreshed only when it is current. setIntent is not called, so getIntent()
	 * elsewhere, such as the launcher check in onBackPressed, still sees the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		switch (mCurrentTab) {
		case MODE_HOT:
			mSearchTabView.refresh();
			break;
		default:
			break;
		}

		handleIntent(intent);
	}

	/**
	 * Leaving the screen restores the normal top bar, hides the delete footer and zeroes the
	 * selection count. mMode is not touched here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.info("shoulei_g", getClass() + "---onPause---");
		mLayoutTopNormal.setVisibility(View.VISIBLE);
		mFooterLayout.setVisibility(View.GONE);

		mSelectCount = 0;
	}

	/**
	 * Always requests focus for the edit box, but shows the cursor only on the hot tab. For a
	 * known index it selects one label and shows only its underline. Any other index hides the hot
	 * and history labels and sets their text to 14sp.
	 */
	final void updateTabState(int tabIndex) {
		mTitleBar.searchEdit.requestFocus();
		switch (tabIndex) {
		// first page
		case MODE_HOT:
			mTitleBar.searchEdit.setCursorVisible(true);
			mTvHot.setSelected(true);
			mTvHotLine.setVisibility(View.VISIBLE);
			mTvHistory.setSelected(false);
			mTvHistoryLine.setVisibility(View.GONE);
			mTvHotSite.setSelected(false);
			mTvHotSiteLine.setVisibility(View.GONE);
			break;

		case TAB_HISTORY:
			mTitleBar.searchEdit.setCursorVisible(false);

			mTvHot.setSelected(false);
			mTvHotLine.setVisibility(View.GONE);
			mTvHistory.setSelected(true);
			mTvHistoryLine.setVisibility(View.VISIBLE);
			mTvHotSite.setSelected(false);
			mTvHotSiteLine.setVisibility(View.GONE);
			break;

		case TAB_HOT_SITE:
			mTitleBar.searchEdit.setCursorVisible(false);

			mTvHot.setSelected(false);
			mTvHotLine.setVisibility(View.GONE);
			mTvHistory.setSelected(false);
			mTvHistoryLine.setVisibility(View.GONE);
			mTvHotSite.setSelected(true);
			mTvHotSiteLine.setVisibility(View.VISIBLE);
			break;

		default:
			mTvHot.setSelected(false);
			mTvHot.setVisibility(View.GONE);
			mTvHistory.setSelected(false);
			mTvHistory.setVisibility(View.GONE);
			
			mTvHot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mTvHistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		}
		
	}

	/**
	 * Parses a suggestion reply into mSuggestions, shows the first third-party entry as a button,
	 * optionally appends a search-in-keyword item, then moves hot items to the front and gives the
	 * list to mAdapter.
	 */
	void handleSuggestResponse(int seq, JSONObject jsonObj) {
		// 丢弃非最新请求的返回
		if (seq == mRequestSeq) {
			// org.json's optInt returns 0 when "ret" is missing, so a reply without it is treated
			// as successful.
			if (jsonObj != null && jsonObj.optInt("ret") == 0) {
				String key = jsonObj.optString("key");
				try {
					// getJSONArray throws when "words" is absent; the catch below then hides the
					// list.
					final JSONArray jArray = jsonObj.getJSONArray("words");
					if (jArray != null && jArray.length() > 0) {

						mResRealSearchLayout.setVisibility(View.VISIBLE);
						mRelativeList.setVisibility(View.VISIBLE);

						mSuggestions.clear();
						// 未识别的类型沿用上一项的类型
						int type = -1;
						for (int i = 0, size = jArray.length(); i < size; i++) {
							JSONObject o = jArray.optJSONObject(i);

							if (o.optString("type").equals("video")) {
								type = 2;
							} else if (o.optString("type").equals("book")) {
								type = 3;
							} else if (o.optString("type").equals("baidureci")) {
								// 统计相关词曝光
								StatReporter.reportShowRelativeHotWord();
								if (o.optString("typeName").equals("影视")) {
									type = 2;
								} else if (o.optString("typeName").equals("图书")) {
									type = 3;
								}
							}

							// isBaidureci equal to 1 marks the suggestion as hot, which
							// sortSuggestions and the hot label use.
							SearchSuggestion s = new SearchSuggestion(o.optString("name"), type, o.optInt("isBaidureci") == 1);
							mSuggestions.add(s);
						}
					} else {
						mSuggestions = new ArrayList<SearchSuggestion>();
						mRelativeList.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					mSuggestions = new ArrayList<SearchSuggestion>();
					mRelativeList.setVisibility(View.GONE);
					e.printStackTrace();
				}

				try {
					// Only the first "thirds" entry is bound to a button; the loop just repeats
					// the visibility changes for the others.
					final JSONArray jArray = jsonObj.getJSONArray("thirds");
					if (jArray != null && jArray.length() > 0) {
						for (int i = 0, size = jArray.length(); i < size; i++) {
							JSONObject o = jArray.optJSONObject(i);

							mResRealSearchLayout.setVisibility(View.VISIBLE);
							mBtnGoTobrowser.setVisibility(View.VISIBLE);
							if (i == 0) {
								this.bindThirdPartyButton(mBtnGoTobrowserTwo, o, key, R.string.big_search_cut_all_sniff_string_format);
							}
						}
					} else {
						mBtnGoTobrowser.setVisibility(View.GONE);
						mBtnGoTobrowserTwo.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 需要时在所有联想词最后添加一条“在当前关键字下搜索”项
				if (SearchSuggestion.shouldShowSearchItem()) {
					SearchSuggestion keywordItem = new SearchSuggestion();
					keywordItem.setKeywordItem(true);
					mSuggestions.add(keywordItem);
				}
				// If the box was emptied while this reply was on its way, every item is removed,
				// including the one just added.
				if (!TextUtils.isEmpty(mTitleBar.searchEdit.getText())) {
					mRelativeList.setAdapter(mAdapter);
					mRelativeList.setOnItemClickListener(this);
				} else {
					mSuggestions.clear();
				}
				mSuggestions = sortSuggestions(mSuggestions);
				mAdapter.setSuggestions(mSuggestions);
			}
		}
	}

	// 将SuggestionList中热门项提到列表最上面
	private List<SearchSuggestion> sortSuggestions(List<SearchSuggestion> list) {
		// A stable partition with hot items first, each group in its original order; [a, H1, b,
		// H2] becomes [H1, H2, a, b].
		List<SearchSuggestion> listNormal = new ArrayList<SearchSuggestion>();
		List<SearchSuggestion> listHot = new ArrayList<SearchSuggestion>();

		for (SearchSuggestion suggestion : list) {
			if (suggestion.isHot()) {
				listHot.add(suggestion);
			} else {
				listNormal.add(suggestion);
			}
		}

		listHot.addAll(listNormal);
		return listHot;
	}

	/**
	 * The name is set first, but setTruncatedKeyword sets the text again, so the button ends up
	 * showing the formatted keyword. The listener keeps the JSON entry and key for the click.
	 */
	private void bindThirdPartyButton(Button button, JSONObject jsonObject, final String key, int format) {
		button.setVisibility(View.VISIBLE);
		button.setText(jsonObject.optString("name"));
		this.setTruncatedKeyword(button, key, format);
		button.setOnClickListener(new ThirdPartyButtonClickListener(this, jsonObject, key));
	}

	/**
	 * A key longer than mMaxKeywordWidth is cut and marked with an ellipsis. With a cutoff of 6,
	 * "abcdefgh" becomes "abcdef...", then it is wrapped in a space and quotes and put into the
	 * format string.
	 */
	private void setTruncatedKeyword(TextView textView, String key, int res) {
		String nu = "";
		if (key.length() > mMaxKeywordWidth) {
			nu = key.substring(0, mMaxKeywordWidth) + "...";
		} else {
			nu = key;
		}
		nu = " “" + nu + "”";
		textView.setText(String.format(getResources().getString(res), nu));
	}

	/**
	 * Must run after onCreate computes mIsFromIndex, which is read near the end. mAdapter is
	 * created before the list is bound to it.
	 */
	private void initViews() {
		mAdapter = new SuggestAdapter();
		mResRealSearchLayout = (RelativeLayout) findViewById(R.id.big_search_content_layout);
		mSearchMask = (ImageView) findViewById(R.id.big_search_mask);
		mSearchTempMask = (ImageView) findViewById(R.id.big_search_mask_new);

		mRelativeList = (ListView) findViewById(R.id.big_search_relative);
		mBtnGoTobrowser = (RelativeLayout) findViewById(R.id.btn_go_to_browser);
		mBtnGoTobrowserTwo = (Button) findViewById(R.id.btn_go_to_browser_two);

		mRelativeList.setAdapter(mAdapter);
		mRelativeList.setOnItemClickListener(this);

		mCancelButton = (Button) findViewById(R.id.big_search_cancel_button_tv);
		mCancelIvButton = (Button) findViewById(R.id.big_search_cancel_button_iv);

		mLayoutTopNormal = (RelativeLayout) findViewById(R.id.rl_top_normal);
		mDeleteTextView = (TextView) findViewById(R.id.common_delete_buttom_btn_text);
		mDeleteImageView = (ImageView) findViewById(R.id.common_delete_buttom_btn_icon);

		mRelativeList.setOnTouchListener(new RelativeListTouchListener(this));

		initTitleBar();
		initDeleteBar();
		mCancelButton.setOnClickListener(new CancelButtonClickListener(this));

		mCancelIvButton.setOnClickListener(new CancelIconClickListener(this));

		mTitleBar.searchEdit.setOnClickListener(new BigSearchEditClickListener(this));

		mTitleBar.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

		mTitleBar.searchEdit.setOnTouchListener(new BigSearchEditTouchListener(this));

		mTitleBar.searchEdit.setOnFocusChangeListener(new SearchEditFocusChangeListener(this));

		mTitleBar.searchEdit.addTextChangedListener(new SearchTextWatcher());

		mSearchMask.setOnClickListener(new SearchMaskClickListener(this));

		mSearchTempMask.setOnTouchListener(new SearchTempMaskTouchListener(this));

		// From the home entry the box takes focus but shows no cursor and keeps the keyboard
		// hidden.
		if (mIsFromIndex) {
			mTitleBar.searchEdit.requestFocus();
			mTitleBar.searchEdit.setCursorVisible(false);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		initWebView();
	}

	/**
	 * Gives the web view the same callback as handler, so page messages reach the same
	 * MessageCallback.
	 */
	private void initWebView() {
		mWebView = (ThunderWebView) findViewById(R.id.search_result_page);
		mWebView.setBackgroundColor(6052956);

		mWebView.setJavaScriptEnabled(true);
		mWebView.setWebViewCallback(new WebViewListenerImpl(this));
		mWebView.setMessageCallback(callback);
	}

	private String preprocessUrl(String webUrl) {
		if (webUrl == null) {
			return null;
		} else {
			if (webUrl.startsWith("thunder://") || webUrl.startsWith("ed2k://") || webUrl.startsWith("http://thunder://") || webUrl.startsWith("http://ed2k://")) {
				if (webUrl.startsWith("http://")) {
					webUrl = webUrl.substring("http://".length());
				}
			} else if (!webUrl.startsWith("http://")) {
				webUrl = "http://" + webUrl;
			}
			webUrl = webUrl.replace("\r\n", "");
			return webUrl;
		}
	}

	/**
	 * Clears the page and its history before loading, so going back does not return to an earlier
	 * result. An empty URL shows a toast instead, and a null web view does nothing at all.
	 */
	private void loadResultUrl(String resultUrl) {
		if (mWebView != null) {
			mWebView.clearPage();
			mWebView.clearHistory();

			if (TextUtils.isEmpty(resultUrl)) {
				ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "链接地址不能为空");
			} else {
				mWebView.loadUrl(resultUrl);
			}
		}
	}

	/**
	 * Like doSearch, but without keyword checks, request cancelling or history. It always passes
	 * type -1 to the URL builder.
	 */
	private void showSearchResult(String searchKey) {
		if (TextUtils.isEmpty(searchKey)) {
			mWebView.setVisibility(View.GONE);
			mResRealSearchLayout.setVisibility(View.VISIBLE);
		} else {
			mTitleBar.searchEdit.setText(searchKey);
			mWebView.setVisibility(View.VISIBLE);
			mResRealSearchLayout.setVisibility(View.GONE);
			mCancelIvButton.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.VISIBLE);
			loadResultUrl(preprocessUrl(SearchUrlBuilder.buildUrl(this, DownloadService.getInstance(), searchKey, -1)));
			setSearching(false);
			mIsHasSearched = true;
		}
	}

	/**
	 * All three tab views share initListener; the hot and top-list tabs also report chosen words
	 * to keywordListener. initViewPager runs last because it needs all three views.
	 */
	private void initTabs() {

		// init hot tab
		mSearchTabView = new SearchTabHotView(this);
		mSearchTabView.setSearchCallback(keywordListener);
		mSearchTabView.setInitCallback(initListener);


		// init hot list tab
		mSearchTopListTabView = new SearchTabTopListView(this);
		mSearchTopListTabView.setup(initListener, mFragmentManager, keywordListener);

		mTvHot = (TextView) findViewById(R.id.tv_search_tab_hot);
		mTvHotLine = (TextView) findViewById(R.id.tv_search_tab_hot_line);

		mTvHistory = (TextView) findViewById(R.id.tv_search_tab_history);
		mTvHistoryLine = (TextView) findViewById(R.id.tv_search_tab_history_line);

		mTvHot.setOnClickListener(this);
		mTvHistory.setOnClickListener(this);

		mTvHotSite = (TextView) findViewById(R.id.tv_search_tab_hotsite);
		mTvHotSite.setOnClickListener(this);
		mTvHotSiteLine = (TextView) findViewById(R.id.tv_search_tab_hotsite_line);
		

		// init hot site tab 热门site网址标签
		mHotSiteTabView = new SearchHotSiteView(this);
		mHotSiteTabView.setLoadCallback(siteHistoryListener);
		mHotSiteTabView.setInitCallback(initListener);

		// init view pager
		initViewPager();
		
		
	}

	/**
	 * The order of viewList fixes the page indexes that MODE_HOT, TAB_HISTORY and TAB_HOT_SITE
	 * refer to.
	 */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.search_tab_viewPagerCompat);
		mViewPager.setOnPageChangeListener(pageChangeListener);

		List<View> viewList = new ArrayList<View>();
		viewList.add(mSearchTabView);
		viewList.add(mSearchTopListTabView);
		viewList.add(mHotSiteTabView);

		mPagerAdapter = new SearchPagerAdapter(viewList);
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * qrCodeButton is reused as a clear button with the cancel icon, hidden until text is typed;
	 * SearchTextWatcher toggles it. leftButton's image is set twice, and the second call, at the
	 * end, decides the icon.
	 */
	private void initTitleBar() {
		mTitleBar = (CommonSearchNewStyleTitleBar) findViewById(R.id.main_tab_resource_searchbar);
		mTitleBar.setEditMode(true);
		mTitleBar.searchEdit.setImeBackListener(new SearchEditListener(this));
		mTitleBar.leftButton.setImageResource(R.drawable.frame_favorite_selector);
		mTitleBar.qrCodeButton.setImageResource(R.drawable.search_cancel_selector);

		mTitleBar.leftButton.setOnClickListener(this);
		mTitleBar.editLayout.setOnClickListener(this);
		mTitleBar.qrCodeButton.setOnClickListener(this);

		mTitleBar.qrCodeButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams queryParams = (RelativeLayout.LayoutParams) mTitleBar.editLayout.getLayoutParams();
		queryParams.rightMargin = 0;
		mTitleBar.editLayout.setLayoutParams(queryParams);
		mTitleBar.editLayout.requestLayout();
		RelativeLayout.LayoutParams qrParams = (RelativeLayout.LayoutParams) mTitleBar.qrCodeButton.getLayoutParams();
		qrParams.width = DensityUtil.dip2px(this, 45.0f);
		qrParams.height = DensityUtil.dip2px(this, 45.0f);
		qrParams.rightMargin = 0;
		mTitleBar.qrCodeButton.setLayoutParams(qrParams);
		int padding = DensityUtil.dip2px(this, 20.0f);
		mTitleBar.qrCodeButton.setPadding(padding, padding, 0, padding);
		mTitleBar.qrCodeButton.requestLayout();
		mTitleBar.leftButton.setImageResource(R.drawable.frame_favorite_black_selector);
	}

	/**
	 * The footer starts hidden and doubles as the delete trigger; its clicks reach onClick as
	 * layout_download_list_delete_bottom.
	 */
	private void initDeleteBar() {
		mFooterLayout = (LinearLayout) findViewById(R.id.layout_download_list_delete_bottom);
		mFooterLayout.setVisibility(View.GONE);
		mDeleteBottomBar = new DeleteBottomBar(this);
		mDeleteBottomBar.rightButton.setOnClickListener(this);
		mDeleteBottomBar.rightButton.setVisibility(View.VISIBLE);
		mDeleteBottomBar.leftButton.setOnClickListener(this);
		mDeleteBottomBar.leftButton.setVisibility(View.VISIBLE);
		mDeleteBottomBar.barView.setVisibility(View.GONE);
		mFooterLayout.setOnClickListener(this);
	}

	private void openBaiduSearch(String word, boolean isKeywordItem, String from, int type) {
		if (!KeywordValidator.isBlank(word) && !KeywordValidator.hasForbiddenChars(word)) {
			if (isKeywordItem) {
				JsInterface.logForJS("start : " + System.currentTimeMillis());
				URLEncoder.encode("http://m.baidu.com/s?word=" + word + " thunder://|ftp://");
			} else {
				String url = "http://m.baidu.com/s?word=" + word + " thunder://|ftp://";
			}
		}
	}

	/**
	 * Each state only changes the visibility of the results layout. FOCUS and CLEAR also hide both
	 * third-party buttons.
	 */
	protected void applyState(State state) {
		switch (state) {
		case INIT:
			mResRealSearchLayout.setVisibility(View.GONE);
			break;
		case FOCUS:
			mResRealSearchLayout.setVisibility(View.VISIBLE);
			mBtnGoTobrowser.setVisibility(View.GONE);
			mBtnGoTobrowserTwo.setVisibility(View.GONE);
			break;
		case SEARCH:
			mResRealSearchLayout.setVisibility(View.GONE);
			break;
		case CLEAR:
			mResRealSearchLayout.setVisibility(View.VISIBLE);
			mBtnGoTobrowser.setVisibility(View.GONE);
			mBtnGoTobrowserTwo.setVisibility(View.GONE);
			break;
		case BACK:
			mResRealSearchLayout.setVisibility(View.GONE);
			break;
		case CANCEL_MASK:
			mResRealSearchLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	protected enum State {
		INIT, FOCUS, SEARCH, BACK, CLEAR, CANCEL_MASK
	}

	/**
	 * Hides the keyboard first. Rows with id search_page_record_layout are ignored, and a position
	 * beyond mSuggestions, or an empty key, does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int type = -1;
		DeviceInfo.hideSoftInput(BigSearchIndexActivity.this, mTitleBar.searchEdit); // 隐藏输入键盘

		boolean isKeywordItem = false;
		final int viewId = view.getId();
		if (viewId == R.id.search_page_record_layout) {
			// 不响应点击记录的事件
			return;
		} else {
			String key = null;
			// Positions match mSuggestions because mAdapter was given this same list.
			if (mSuggestions != null && position < mSuggestions.size()) {
				SearchSuggestion s = mSuggestions.get(position);
				type = s.getType();
				// 统计相关词的点击
				if (s.isHot()) {
					StatReporter.reportClickRelativeHotWord();
				}

				// 如果该联想项是请求“在当前关键字下搜索”
				if (s.isKeywordItem()) {
					// 使用EditText中的搜索关键字
					key = mTitleBar.searchEdit.getText().toString();
					// A keyword item searches the box text and passes needOpe true, so doSearch
					// builds the URL without a type.
					isKeywordItem = true;
				} else {
					key = mSuggestions.get(position).getKeyword();
				}
			}
			if (key != null && !"".equals(key)) {
				doSearch(key, isKeywordItem, "associational_word", type);
			}
		}
	}

	private final class SuggestViewHolder {
		public TextView titleView;
		public TextView typeView;
		public TextView hotLabelView;
	}

	// 拉取联想词
	private void requestSuggest(String key) {
		// Does nothing unless mIsSearching is set. The sequence number is raised before the old
		// request is cancelled, so any late reply to that request fails the check in
		// handleSuggestResponse.
		if (isSearching()) {
			// 先最增加请求序列号
			mRequestSeq++;
			// 先取消上次请求
			SearchUrlBuilder.cancel(mRequestId);

			// 按照最新查询词重新请求
			SearchUrlBuilder builder = new SearchUrlBuilder(handler, mRequestSeq);
			mRequestId = builder.start(key);
		}
	}

	public void setSearching(boolean isSearching) {
		mIsSearching = isSearching;
	}

	public boolean isSearching() {
		return mIsSearching;
	}

	// 从一个keyword进行搜索
	final void doSearch(String key, boolean needOpe, String from, int type) {
		// Keywords that are blank or hold forbidden characters only show a toast.
		if (!KeywordValidator.isBlank(key) && !KeywordValidator.hasForbiddenChars(key)) {
			StatReporter.reportSearchWordEntry("user_input");
			// Must come before setKeywordText: setting the text fires SearchTextWatcher, and with
			// searching off, its requestSuggest call does nothing.
			this.setSearching(false);
			SearchUrlBuilder.cancel(mRequestId);
			// Raising the sequence makes handleSuggestResponse drop any reply still in flight.
			mRequestSeq++;
			setKeywordText(key);

			String searchKey = key;

			// 根据关键字进行搜索
			if (TextUtils.isEmpty(searchKey)) {
				mWebView.setVisibility(View.GONE);
				mResRealSearchLayout.setVisibility(View.VISIBLE);
			} else {
				mWebView.setVisibility(View.VISIBLE);
				mResRealSearchLayout.setVisibility(View.GONE);
				mCancelIvButton.setVisibility(View.GONE);
				mCancelButton.setVisibility(View.VISIBLE);

				// Home-entry launches always use the fixed hotkey result page with the URL-encoded
				// key, whatever needOpe and type are.
				if (mIsFromHomeEntry) {
					String url = "http://m.search-portal.example/v2/search/result_v2.html?source=hotkey&key=" + URLEncoder.encode(searchKey);
					loadResultUrl(url);
				} else {
					String url = null;
					// needOpe true means the keyword item was chosen, so the builder is called
					// without a type.
					if (needOpe) {
						JsInterface.logForJS("start : " + System.currentTimeMillis());
						url = preprocessUrl(SearchUrlBuilder.buildUrl(this, DownloadService.getInstance(), searchKey));
					} else {
						url = preprocessUrl(SearchUrlBuilder.buildUrl(this, DownloadService.getInstance(), searchKey, type));
					}
					loadResultUrl(url);
				}
				setSearching(false);
				mIsHasSearched = true;
			}

			// Saves the box text, which setKeywordText has just set to key, with the current time
			// and type.
			SearchHistory.getInstance().insert(mTitleBar.searchEdit.getText().toString(), System.currentTimeMillis(), type);
			applyState(State.SEARCH);
		} else {
			// Invalid input also applies SEARCH, which hides the suggestion layout.
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, getResources().getString(R.string.search_no_key));
			applyState(State.SEARCH);
		}
	}

	/**
	 * Null becomes "" and the cursor moves to the end. The change fires SearchTextWatcher.
	 */
	private void setKeywordText(String key) {
		if (key == null) {
			key = "";
		}
		mTitleBar.searchEdit.setText(key);
		mTitleBar.searchEdit.setSelection(key.length());
	}

	// 请求热搜词
	private void requestHotWords() {
		// Built with a null sequence, unlike suggestion requests, which carry mRequestSeq.
		new SearchUrlBuilder(handler, null).load();
	}

	/**
	 * With an index other than -1 or MODE_HOT, e.g. startWithIndex(ctx, 2), it hides the keyboard,
	 * clears input and jumps to page 2. Otherwise it focuses the box; a keyword plus a from_key
	 * searches at once, while a keyword alone only fills the box.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			int index = intent.getIntExtra(EXTRA_INDEX, -1);
			if (index != -1 && index != MODE_HOT) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				DeviceInfo.hideSoftInput(BigSearchIndexActivity.this, mTitleBar.searchEdit); // 隐藏输入键盘
				applyState(State.CANCEL_MASK);
				resetSearchInput();
				mViewPager.setCurrentItem(index);
				return;
			}
		}

		// resetSearchInput clears the text, which runs the empty branch of the watcher and loads
		// history, then turns searching on; setting a keyword after that fetches its suggestions.
		applyState(State.FOCUS);
		resetSearchInput();
		mTitleBar.searchEdit.requestFocus();
		mTitleBar.searchEdit.setFocusableInTouchMode(true);

		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// 搜索关键字
				String keyword = extras.getString(EXTRA_KEYWORD);
				// from 的 key
				String from_key = extras.getString("from_key");

				if (!TextUtils.isEmpty(keyword)) {
					mKeyword = keyword;
					mTitleBar.searchEdit.setText(keyword);
					mTitleBar.searchEdit.setSelection(keyword.length());

					// Only a non-empty from_key starts a search; otherwise the user sees the
					// filled box with its suggestions.
					if (!TextUtils.isEmpty(from_key)) {
						DeviceInfo.hideSoftInput(BigSearchIndexActivity.this, mTitleBar.searchEdit); // 隐藏输入键盘
						doSearch(keyword, false, "normal", -1);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		DeviceInfo.hideSoftInput(BigSearchIndexActivity.this, mTitleBar.searchEdit); // 隐藏输入键盘
		// Mode 1 works through the exits in order: home entry finishes; a pending mKeyword reruns
		// once and stays on screen; a launcher start opens the main tab; anything else finishes.
		// Mode 2 leaves delete mode instead of leaving the screen.
		switch (mMode) {
		case 1:
			if (mIsFromIndex) {
				mIsFromIndex = false;
				finish();
			} else if (!TextUtils.isEmpty(mKeyword)) {
				// The URL test reads the box text, but it is mKeyword that gets opened or
				// searched.
				if (UrlUtil.isUrl(mTitleBar.searchEdit.getText().toString())) {
					BrowserUtil.getInstance().open(this, 0, mKeyword, true, null, false);
				} else {
					doSearch(mKeyword, false, "normal", -1);
				}
				mKeyword = "";
			} else if (SearchIntentChecker.isFromLauncher(getIntent()) == true) {
				// 从Launcher启动时返回到主界面
				MainTabActivity.start(this, "thunder", null);
				finish();
			} else {
				// Both branches finish; when the results layout is showing, focus is cleared and
				// INIT applied first.
				if (mResRealSearchLayout.isShown()) {
					mTitleBar.searchEdit.clearFocus();
					applyState(State.INIT);
					finish();
				} else {
					finish();
				}
			}
			break;

		// Zeroes the selection, hides the bar and footer with their exit animations, restores the
		// top bar and unselects all adapter items.
		case 2:
			mSelectCount = 0;
			updateSelectCount(mSelectCount);
			mMode = 1;
			mDeleteBottomBar.barView.setVisibility(View.GONE);
			mFooterLayout.setVisibility(View.GONE);
			initAnimations();
			mDeleteBottomBar.barView.startAnimation(mTitleBarOutAnimation);
			mFooterLayout.startAnimation(mDeleteBarAnimationOut);
			mLayoutTopNormal.setVisibility(View.VISIBLE);
			mSiteHistoryAdapter.setEditState(mMode);
			mSiteHistoryAdapter.unselectAll();
			mSiteHistoryAdapter.notifyDataSetChanged();
			mIsEditMode = false;
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first resume, right after onCreate has built the tabs.
		if (!mIsNeedRefresh) {
			mSearchTabView.refresh();
			mHotSiteTabView.refresh();
		}
		mIsNeedRefresh = false;

		mLayoutTopNormal.setVisibility(View.VISIBLE);

		if (mNeedReload) {
			handler.obtainMessage(REFRESH).sendToTarget();
		}

		mNeedReload = false;
		// Shows the keyboard only on the hot tab before any search has run.
		if (mCurrentTab == MODE_HOT && !mIsHasSearched) {
			DeviceInfo.showSoftInput(BigSearchIndexActivity.this);
		}
	}

	/**
	 * Stops loading and steps back once before the web view is destroyed through DeviceInfo.
	 */
	@Override
	protected void onDestroy() {

		mIsNeedRefresh = true;

		if (mWebView != null) {
			mWebView.stopLoading();
		}
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		DeviceInfo.destroyWebView(getApplicationContext(), mWebView.getWebView());
		super.onDestroy();
	}

	/**
	 * The text is cleared before searching is turned on, so the cleared text loads history rather
	 * than asking for suggestions. Typing after this fetches suggestions.
	 */
	private void resetSearchInput() {
		mKeyword = "";
		mTitleBar.searchEdit.setText("");
		mBtnGoTobrowser.setVisibility(View.GONE);
		mBtnGoTobrowserTwo.setVisibility(View.GONE);
		mSearchMask.setVisibility(View.GONE);
		this.setSearching(true);
	}

	/**
	 * One handler for tab labels, title-bar buttons, the delete footer, and the dialog buttons
	 * that showDeleteDialog points here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_download_list_delete_bottom:
			// The confirm dialog opens only with at least one item selected; otherwise a toast
			// asks for a selection.
			if(mSelectCount>0){
				Logger.debug(TAG, "showDeleteDialog --> 1");
				this.showDeleteDialog(mSelectCount);
			}else{
				ToastUtil.show(getApplicationContext(), ToastType.XLTOAST_TYPE_ALARM, getString(R.string.site_history_list_must_select_sitehistory));
			}
			break;
		// 取消
		case R.id.cb_xl_dlg_left_btn:
			dismissDeleteDialog();
			break;
		// 删除
		case R.id.cb_xl_dlg_right_btn:
			// Selected items are added to mSelectSiteHistories when it exists, which happens after
			// any earlier deletion because it is cleared, not nulled. Each URL is deleted from
			// SiteManager and from the adapter. An empty selection leaves the dialog open and the
			// mode unchanged.
			mIsEditMode = false;
			if (mListViewItemEnabled) {
				mListViewItemEnabled = false;
				if (mSelectSiteHistories != null) {
					mSelectSiteHistories.addAll(mSiteHistoryAdapter.getSelectedItems());
				} else {
					mSelectSiteHistories = mSiteHistoryAdapter.getSelectedItems();
				}

				if ((mSelectSiteHistories != null) && (mSelectSiteHistories.size() > 0)) {
					Logger.debug(TAG, "mSelectSiteHistories.size() --> " + mSelectSiteHistories.size() + ", mSelectCount --> " + mSelectCount);
					for (SiteHistory siteHistory : mSelectSiteHistories) {
						SiteManager.getInstance().delete(siteHistory.url);
					}
					mSiteHistoryAdapter.removeItems(mSelectSiteHistories);
					// Once the last row is gone the list is hidden and the empty view is shown.
					if (mSiteHistoryAdapter.getCount() == 0) {
						mSiteHistoryListView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
					}

					mMode = 1;

					mDeleteBottomBar.barView.setVisibility(View.GONE);
					mFooterLayout.setVisibility(View.GONE);
					initAnimations();
					mDeleteBottomBar.barView.startAnimation(mTitleBarOutAnimation);
					mFooterLayout.startAnimation(mDeleteBarAnimationOut);
					mLayoutTopNormal.setVisibility(View.VISIBLE);
					mSiteHistoryAdapter.setEditState(mMode);
					mSiteHistoryAdapter.unselectAll();

					mSelectCount = 0;
					mSelectSiteHistories.clear();

					dismissDeleteDialog();
				}
			}
			break;

		case R.id.editbar_left:
			mSelectCount = 0;
			mMode = 1;

			mDeleteBottomBar.barView.setVisibility(View.GONE);
			mFooterLayout.setVisibility(View.GONE);
			initAnimations();
			mDeleteBottomBar.barView.startAnimation(mTitleBarOutAnimation);
			mFooterLayout.startAnimation(mDeleteBarAnimationOut);
			mLayoutTopNormal.setVisibility(View.VISIBLE);
			mSiteHistoryAdapter.setEditState(mMode);
			mSiteHistoryAdapter.unselectAll();
			mSiteHistoryAdapter.notifyDataSetChanged();
			mIsEditMode = false;
			break;
		case R.id.editbar_right:
			mListViewItemEnabled = true;
			// Toggles all items: with 3 of 5 selected it selects all 5; with 5 of 5 it clears to
			// 0.
			if (mSelectCount < mSiteHistoryAdapter.getCount()) {
				mSelectCount = mSiteHistoryAdapter.getCount();
				mDeleteBottomBar.updateSelectAllButton(false);
				mSiteHistoryAdapter.selectAll();
			} else {
				mSelectCount = 0;
				mDeleteBottomBar.updateSelectAllButton(true);
				mSiteHistoryAdapter.unselectAll();
			}
			updateSelectCount(mSelectCount);
			mSiteHistoryAdapter.notifyDataSetChanged();
			break;
		case R.id.common_title_edit_sytle_left:
			DeviceInfo.hideSoftInput(BigSearchIndexActivity.this, getCurrentFocus()); // 隐藏输入键盘
			FavoriteActivity.start(BigSearchIndexActivity.this, FavoriteActivity.DEFAULT_URL, false,
					BrowserUtil.StartFromType.search, false);
			StatReporter.reportThunderBrowserClick("13611", "record");
			break;
		// Starts a new instance of this activity with an empty keyword.
		case R.id.common_title_edit_sytle_edit:
			// 启动搜索
			startWithKeyword(BigSearchIndexActivity.this, "", null);
			mTitleBar.reportEntranceClick("search");
			break;
		case R.id.common_title_edit_sytle_download_entrance:
			// 手动点击的时候更新一下下载气泡
			if (mTitleBar.isDownloadEntranceVisible()) {
				DownloadService.getInstance().notifyDownloadChanged();
			}
			// 启动下载中心
			DownloadListActivity.openDownloadList(BigSearchIndexActivity.this);
			StatReporter.reportDownloadEntryClick("home");
			break;
		// Gives the box focus and a visible cursor, then clears the input.
		case R.id.search_qrcode:
			mTitleBar.searchEdit.requestFocus();
			mTitleBar.searchEdit.setFocusableInTouchMode(true);
			mTitleBar.searchEdit.setCursorVisible(true);
			resetSearchInput();
			break;
		// Tab labels do not switch pages while in edit mode, but the click is still reported.
		case R.id.tv_search_tab_hot:
			if (!mIsEditMode) {
				selectTab(MODE_HOT);
				updateTabState(MODE_HOT);
			}
			StatReporter.reportClickSearchTabEnter("hot");
			break;

		case R.id.tv_search_tab_history:
			if (!mIsEditMode) {
				selectTab(TAB_HISTORY);
				updateTabState(TAB_HISTORY);
			}
			StatReporter.reportClickSearchTabEnter("hotsearch");
			break;

		case R.id.tv_search_tab_hotsite:
			Logger.info("shoulei_g", getClass() + "---R.id.tv_search_tab_hotsite---!mIsEditMode---" + !mIsEditMode + "---" + Thread.currentThread().getId());
			StatReporter.reportClickSearchTabEnter("hotsite");
			if (!mIsEditMode) {
				selectTab(TAB_HOT_SITE);
				updateTabState(TAB_HOT_SITE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Records the tab before moving the pager, so mCurrentTab is already set when the page change
	 * is delivered.
	 */
	private final void selectTab(int index) {
		mCurrentTab = index;
		mViewPager.setCurrentItem(index);
	}

	/**
	 * Any earlier dialog is dismissed first, so only one exists. Both buttons route back to
	 * onClick by their ids.
	 */
	public void showDeleteDialog(int count) {
		// 每次显示之前关闭原有弹框
		dismissDeleteDialog();

		mDeleteDlg = new ConfirmDialog(this);
		mDeleteDlg.getLeftButton().setOnClickListener(this);
		mDeleteDlg.getRightButton().setOnClickListener(this);

		mDeleteDlg.setRightButtonVisibility(View.VISIBLE);
		mDeleteDlg.setLeftButtonVisibility(View.VISIBLE);
		mDeleteDlg.setMessage(getString(R.string.site_history_list_delete_sitehistorys, count));

		DeleteDialogListener dialogListener = new DeleteDialogListener(this);
		mDeleteDlg.setCanceledOnTouchOutside(true);
		mDeleteDlg.setDismissListener(dialogListener);
		mDeleteDlg.show();
	}

	private void dismissDeleteDialog() {
		if (mDeleteDlg != null) {
			try {
				if (mDeleteDlg.isShowing()) {
					mDeleteDlg.dismiss();
				}
				// The reference is cleared only if dismissing does not throw.
				mDeleteDlg = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter for the suggestion list. getItem returns the position, so callers read the data from
	 * mSuggestions.
	 */
	final class SuggestAdapter extends BaseAdapter {
		List<SearchSuggestion> mSuggestions = new ArrayList<SearchSuggestion>();
		private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public SuggestAdapter() {
		}

		/**
		 * Null becomes a new empty list. Otherwise the list is kept by reference and shared with
		 * the activity.
		 */
		public void setSuggestions(List<SearchSuggestion> suggestions) {
			if (suggestions == null) {
				mSuggestions = new ArrayList<SearchSuggestion>();
			} else {
				mSuggestions = suggestions;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mSuggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through SuggestViewHolder stored as the tag. Hot rows show the label and use
		 * a smaller left padding, 4dp instead of 12dp.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SuggestViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_page_recommand_list_item, null);
				holder = new SuggestViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.rec_list_item);
				holder.typeView = (TextView) convertView.findViewById(R.id.rec_list_type);
				holder.hotLabelView = (TextView) convertView.findViewById(R.id.tv_hot_label);
				convertView.setTag(holder);
			} else {
				holder = (SuggestViewHolder) convertView.getTag();
			}

			SearchSuggestion suggestion = mSuggestions.get(position);
			holder.typeView.setText(getTypeName(suggestion.getType()));

			// 居中文字
			holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
			if (suggestion.isHot()) {
				holder.hotLabelView.setVisibility(View.VISIBLE);
				holder.titleView.setPadding(DensityUtil.dip2px(BigSearchIndexActivity.this, 4.0f), 0, DensityUtil.dip2px(BigSearchIndexActivity.this, 12.0f), 0);
			} else {
				holder.hotLabelView.setVisibility(View.GONE);
				holder.titleView.setPadding(DensityUtil.dip2px(BigSearchIndexActivity.this, 12.0f), 0, DensityUtil.dip2px(BigSearchIndexActivity.this, 12.0f), 0);
			}
			holder.titleView.requestLayout();

			// 如果是“在当前关键字下搜索”，高亮显示其中的搜索关键字
			if (suggestion.isKeywordItem()) {
				// For keyword "abc" the text is 在"abc"中搜索; indexOf finds it at 2, so the span
				// covers 2 to 5.
				String content = "在\"" + SearchSuggestion.getCurrentKeyword() + "\"中搜索";
				SpannableString sp = new SpannableString(content);
				int start = content.indexOf(SearchSuggestion.getCurrentKeyword());
				int end = start + SearchSuggestion.getCurrentKeyword().length();
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_btdigg_foreground_color_span)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.titleView.setText(sp);
			} else {
				holder.titleView.setText(suggestion.getKeyword());
			}
			return convertView;
		}

		/**
		 * Maps 1 to 4 to type strings. Any other value, including -1, gives null.
		 */
		private String getTypeName(int type) {
			String typeName = null;
			switch (type) {
			case 2:
				typeName = getString(R.string.search_type_media);
				break;

			case 3:
				typeName = getString(R.string.search_type_book);
				break;

			case 1:
				typeName = getString(R.string.search_type_app);
				break;

			case 4:
				typeName = getString(R.string.search_type_pingshu);
				break;

			default:
				break;
			}
			return typeName;
		}
	}

	/**
	 * Only afterTextChanged does work, and it also fires for text set by code, such as
	 * setKeywordText and resetSearchInput.
	 */
	private final class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString();

			// An empty box cancels the pending request, empties the adapter, loads recent history,
			// hides the web view and shows the suggestion layout again.
			if (TextUtils.isEmpty(key)) {
				// 停止拉取联想词API请求
				SearchUrlBuilder.cancel(mRequestId);
				mAdapter.setSuggestions(null);
				loadSiteHistory();
				mCancelButton.setVisibility(View.VISIBLE);
				mCancelIvButton.setVisibility(View.GONE);
				mSearchMask.setVisibility(View.GONE);
				mBtnGoTobrowser.setVisibility(View.GONE);
				mTitleBar.qrCodeButton.setVisibility(View.GONE);
				mIsHasSearched = false;
				mWebView.setVisibility(View.GONE);
				mResRealSearchLayout.setVisibility(View.VISIBLE);
			} else {
				// Non-empty text asks for suggestions, which goes out only while searching is on,
				// and shows the clear button and the mask.
				requestSuggest(key);
				mTitleBar.qrCodeButton.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.GONE);
				mCancelIvButton.setVisibility(View.VISIBLE);
				mSearchMask.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	// 读取最近的搜索记录并发送给handler
	final void loadSiteHistory() {
		// Takes up to 5 recent search records. arg1 is 1 when the store returns null, otherwise 0
		// with the list in obj.
		List<SearchItem> list = SearchHistory.getInstance().getItems(5);
		Message msg = handler.obtainMessage();
		msg.what = MSG_SITE_HISTORY;
		if (list == null) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
			msg.obj = list;
		}
		msg.sendToTarget();
	}

	/**
	 * Callback used by the tab views to report which InitType they set up.
	 */
	public interface OnInitTypeListener {
		public void onInitType(InitType initType);
	}

	/**
	 * Callback through which tab views pass a chosen keyword back to the activity.
	 */
	public interface OnKeywordListener {
		public void onKeyword(String keyword);
	}

	/**
	 * Callback through which the hot-site view hands back its loaded history with the adapter,
	 * list and empty view it uses.
	 */
	public interface OnSiteHistoryListener {
		public void onSiteHistoryLoaded(boolean isvalid, int tab, List<SiteHistory> list, SiteHistoryAdapter siteHistoryAdapter, ListView siteHistoryListView, View emptyView,
				boolean isEditMode);
	}

}
