/*
 * Hosts the home tab: it builds a pull-to-refresh page whose content modules are owned by a
 * HomePageHelper, keeps a floating search bar and hot-keyword row in step with the scroll
 * position, and shows one cached ad in the hot-keyword row. Data loading starts when the view is
 * first built, on pull-to-refresh, and once on the first resume that has a network. Results come
 * back through a MessageHandler whose callback holds the fragment only weakly, and through the
 * helper's HomeDataCallback. Login listeners registered in onCreate and the helper's connectivity
 * receiver registered in initViews are all removed in onDestroy.
 */
package com.cyvolio.cloud.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.thunderutils.HandlerUtil.MessageCallback;
import com.cyvolio.thunderutils.HandlerUtil.MessageHandler;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.app.TaskHost;
import com.cyvolio.cloud.common.ListUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.advertisement.AdRequest;
import com.cyvolio.cloud.frame.advertisement.manager.AdCache;
import com.cyvolio.cloud.frame.advertisement.manager.AdManager;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchNewStyleTitleBar;
import com.cyvolio.cloud.homepage.login.device.DeviceLoginRequest;
import com.cyvolio.cloud.homepage.login.device.DeviceLoginUtil;
import com.cyvolio.cloud.homepage.util.HomeUtil;
import com.cyvolio.cloud.homepage.view.PullLayout;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.report.ReportParams;
import com.cyvolio.cloud.model.protocol.report.ReportSender;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.model.protocol.search.SearchSuggestion;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.search.SearchHintManager;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.ReportRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomePageFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout contentLayout;
	PullLayout pullLayout;
	View topView,bgCoverView;
	CommonSearchNewStyleTitleBar titleBar;
	private View.OnClickListener clickListener;//标题栏元素点击监听器
	LinearLayout hotKeywordLayout,hotLayout;
	private TextView hotKeywordOne, hotKeywordTwo, hotKeywordAd;
	LinearLayout scrollOutBar,scrollInnerBar;//标题浮动栏
	TextView scrollOutBline;//标题浮动栏底部分割线
	RelativeLayout headProgress;//下拉刷新条
	ProgressBar loadingCircle;
	ImageView loadingImg;
	
	private final String logTag="HomePageFragment";
	/**
	 * Bottom edge of the top view in pixels, set by a one-shot layout listener; 0 means not
	 * measured yet.
	 */
	int scrollOffset=0;
	int hotKeywordIndex=0;
	HomePageHelper helper;
	boolean destroyed=false;//页面销毁标识
	private boolean firstResume=true;
	boolean needsRefresh=false;
	
	private final int MSG_CODE_1001=1001;
	private final int MSG_FIRST_LOAD=1002;
	private final int MSG_HOT_KEYWORDS=1003;
	private final int MSG_CODE_1006=1006;
	private final int MSG_CODE_1007=1007;
	private final int MSG_CODE_1004=1004;
	
	/**
	 * Bottom edge of the inner scroll bar in pixels; stays 0 until that bar has been laid out with
	 * a real size.
	 */
	int bannerHeight=0;
	
	/**
	 * Stays true until the user has scrolled past bannerHeight; then auto-scroll is switched off
	 * once and never turned back on.
	 */
	boolean autoScroll = true;
	
	private PullLayout.ScrollAnimateListener scrollAnimateListener = new PullLayout.ScrollAnimateListener() {
		@Override
		public void onScrollPosition(int t, int range) {
			// Percent is the share of the range not yet scrolled; a zero range gives 0 so the
			// division is skipped. Example: range 200 and t 50 give percent 0.75, so the cover
			// alpha becomes 0.25.
			scroll(t, range == 0 ? 0 : (double) (range - t) / range);
		}

		@Override
		public void onPullOffset(int t, int range) {
			// While pulling down, percent is fixed at 1, so the cover alpha is 0 and the cover is
			// fully transparent.
			scroll(t, 1);
		}

		void scroll(int top, double percent) {
			bgCoverView.setAlpha((float)(1-percent));
		}
	};
	
	private final MessageCallback messageCallback=new MessageCallbackImpl(this);
	
	/**
	 * Static with a weak reference so that queued messages do not keep a destroyed fragment alive;
	 * when the fragment has been collected, the message is dropped.
	 */
	static class MessageCallbackImpl implements MessageCallback{
		
		private final WeakReference<HomePageFragment> homeRef;
		MessageCallbackImpl(HomePageFragment home){
			homeRef=new WeakReference<HomePageFragment>(home);
		}
		
		@SuppressWarnings("unchecked")
		public void handleMsg(Message msg) {
			HomePageFragment home=homeRef.get();
			if(home==null){
				return;
			}
			switch (msg.what) {
			// 1002 is MSG_FIRST_LOAD, posted from onResume; it forces a full reload through the
			// helper.
			case 1002:
				home.helper.refreshData(true);
				break;
			// onResume passes 900001 as the request code to AdRequest along with this handler, so
			// a message with this what refreshes the hot-keyword ad from the cache.
			case 900001:
				home.loadAdvertisement();
				break;
			case 1003:
				// The list cast is unchecked, so obj is assumed to hold SearchSuggestion items.
				if (msg.obj instanceof List) {
					home.setHotKeywords((List<SearchSuggestion>) msg.obj);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Both the loaders started here and the helper's requests report back through this handler.
	 */
	MessageHandler handler=new MessageHandler(messageCallback);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_hot_keyword_one:
			String one = hotKeywordOne.getText().toString();
			// The hot-keyword views start out with default words from loadInitialData, so the text
			// is checked rather than the tag; an empty word does nothing.
			if (!TextUtils.isEmpty(one)) {
				Bundle bundle = new Bundle();
				bundle.putString("from_key", "homepage");
				BigSearchIndexActivity.startWithKeyword(getActivity(), one, bundle);
			}
			break;
		case R.id.homepage_hot_keyword_two:
			String two = hotKeywordTwo.getText().toString();
			if (!TextUtils.isEmpty(two)) {
				Bundle bundle = new Bundle();
				bundle.putString("from_key", "homepage");
				BigSearchIndexActivity.startWithKeyword(getActivity(), two, bundle);
			}
			break;
		case R.id.homepage_hot_keyword_ad:
			// The tag is set by loadAdvertisement; until an ad has been shown it is null and the
			// click is ignored.
			AdInfo ad = (AdInfo) hotKeywordAd.getTag();
			if (ad != null) {
				// The click is reported to the ad server before any jump, for every jump way,
				// whenever a report URL can be built.
				String uplaodUrl = AdManager.buildReportUrl("click", ad.id);
				if (!TextUtils.isEmpty(uplaodUrl)) {
					new ReportRequest(null, null).send(uplaodUrl);
				}
				String jumpWay = ad.jumpWay;
				// Jump way 0 only records the click; it opens nothing.
				if (jumpWay.equals("0")) {
					StatReporter.reportAdEvent("adv_hotword_click", jumpWay, "", "", "3", "");
					ReportSender.send("adv_hotword_click", ReportParams.Builder.create().add("ad_id", ad.id).add("jump_way", jumpWay)
							.add("adv_position", "3"));
				} else if (jumpWay.equals("1")) {
					// Jump way 1 opens the ad page in the app browser with the ad title and the
					// code 2067, passing the ad id and its source in a bundle.
					if (!TextUtils.isEmpty(ad.url)) {
						Bundle bundle = new Bundle();
						bundle.putString("from_key", "adv_hotword");
						bundle.putString("ad_id", ad.id);
						BrowserUtil.getInstance().open(mActivity, ad.url, mActivity.getResources().getString(R.string.homepage_ad_title),
								2067, bundle);
						StatReporter.reportAdEvent("adv_hotword_click", jumpWay, "", "1", "3", "");
						// is_jump is 1 for a web URL and 2 otherwise.
						ReportSender.send("adv_hotword_click", ReportParams.Builder.create().add("ad_id", ad.id).add("jump_way", jumpWay)
								.add("is_jump", UrlUtil.isWebUrl(ad.url)?"1":"2").add("adv_position", "3"));
					}
				} else if (jumpWay.equals("2")) {
					// Jump way 2 opens the URL through the other browser entry point, with no
					// title and no extras.
					if (!TextUtils.isEmpty(ad.url)){
						BrowserUtil.getInstance().open(mActivity, 0, ad.url, true, null, false);
						StatReporter.reportAdEvent("adv_hotword_click", jumpWay, "", "1", "3", "");
						ReportSender.send("adv_hotword_click", ReportParams.Builder.create().add("ad_id", ad.id).add("jump_way", jumpWay)
								.add("is_jump", UrlUtil.isWebUrl(ad.url)?"1":"2").add("adv_position", "3"));
					}
				} else if (jumpWay.equals("3")) {
					// Jump way 3 starts a download of the ad's file instead of opening a page.
					if (!TextUtils.isEmpty(ad.downloadUrl)){
						downloadUrl(ad.downloadUrl);
						StatReporter.reportAdEvent("adv_hotword_click", jumpWay, "1", "", "3", "");
						ReportSender.send("adv_hotword_click", ReportParams.Builder.create().add("ad_id", ad.id).add("jump_way", jumpWay)
								.add("is_download", "1").add("adv_position", "3"));
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here rather than in onCreateView, so they live for the whole fragment and are
		// paired with the removals in onDestroy.
		registerLoginListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, so views are set up and data loaded only
		// the first time.
		if(mPageRoot==null){
			mPageRoot =(ViewGroup)inflater.inflate(R.layout.homepage_fragment, container, false);
			initViews();
			loadInitialData();
		}
		ViewParent parent=mPageRoot.getParent();
		// A reused root may still be attached to the previous container, and adding it again would
		// fail, so it is detached first.
		if(parent!=null&&parent instanceof ViewGroup){
			((ViewGroup)parent).removeView(mPageRoot);
		}
		return mPageRoot;
	}
	
	private void initViews(){
		pullLayout=(PullLayout)findViewById(R.id.homepage_pl);
		pullLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullLayout.setScrollAnimateListener(scrollAnimateListener);
		pullLayout.setScrollTopRefreshListener(scrollTopRefreshListener);
		pullLayout.setSearchScrollListener(searchScrollListener);//滑动距离的监听
		
		contentLayout=(LinearLayout)findViewById(R.id.homepage_content);
		// The helper has to exist before setupPullLayout and attachModules, and before the
		// receiver is registered, because both calls use it.
		helper=new HomePageHelper((BaseActivity) mActivity);
		helper.setCallback(helperCallback);
		setupPullLayout();
		
		helper.attachModules(contentLayout);
		// The helper is itself the connectivity receiver; onDestroy unregisters it.
		mActivity.registerReceiver(helper, new IntentFilter(HomePageHelper.CONNECTIVITY_ACTION));
		setupTitleBarAndHotWords();
		
		headProgress = (RelativeLayout)findViewById(R.id.head_progress);
		headProgress.setVisibility(View.GONE);//下拉刷新条
		loadingCircle = (ProgressBar)findViewById(R.id.loading_view_circle);
		loadingImg = (ImageView)findViewById(R.id.loading_view_img);
		loadingImg.setVisibility(View.GONE);
		topView =findViewById(R.id.homepage_rl_top);
		bgCoverView =findViewById(R.id.homepage_rl_bg_cover);
		topView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// This listener removes itself after the first layout pass, even when the measured
				// bottom is still 0.
				scrollOffset = topView.getBottom();
				updateScrollRange();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		            topView.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        } else { 
		            topView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
			}
		});
		
		scrollOutBar = (LinearLayout)findViewById(R.id.homepage_scroll_out_bar);
		scrollInnerBar = (LinearLayout)findViewById(R.id.homepage_scroll_inner_bar);
		scrollOutBline = (TextView)findViewById(R.id.homepage_scroll_out_bline);
		scrollInnerBar.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				bannerHeight = scrollInnerBar.getBottom();
				// Unlike the top-view listener, this one keeps listening until the bar has a
				// non-zero bottom, because updateScrollRange needs both heights.
				if (bannerHeight == 0)return;
				
				updateScrollRange();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		            scrollInnerBar.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        } else { 
		            scrollInnerBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
			}
		});
	}
	
	/**
	 * 两处布局高度都已知时，更新下拉范围
	 */
	final synchronized void updateScrollRange(){
		// Runs from two layout listeners and from onDataReady, in any order; only the call that
		// finds both heights set changes the range. Example: bannerHeight 600 and scrollOffset 120
		// give a range of 480.
		if (scrollOffset == 0 || bannerHeight == 0) return;
		pullLayout.setRange(bannerHeight - scrollOffset, false);
	}
	
	/**
	 * 根据滑动距离调整浮动搜索栏
	 */
	private PullLayout.OnScrollListener searchScrollListener = new PullLayout.OnScrollListener() {
		@Override
		public void onScroll(int scroll) {
			// A scroll of zero or more means the page is at the top or being pulled, so the
			// floating bar goes back to its place and the title bar and hot row are hidden.
			if(scroll>=0){
				scrollOutBar.scrollTo(0, 0);
				titleBar.setVisibility(View.GONE);
				hotLayout.setVisibility(View.GONE);
			}else{
				// A negative value means scrolled up; the outer bar is moved by the same distance.
				// Once the distance passes scrollOffset, the title bar and hot row become visible.
				// Example: scrollOffset 120 and scroll −150 make them visible.
				scrollOutBar.scrollTo(0, -scroll);
				if (-scroll > scrollOffset) {
					titleBar.setVisibility(View.VISIBLE);
					hotLayout.setVisibility(View.VISIBLE);
				} else {
					titleBar.setVisibility(View.INVISIBLE);
					hotLayout.setVisibility(View.INVISIBLE);
				}
			}
			// Checking the flag as well makes setAutoScroll(false) run only once.
			if ((-scroll > bannerHeight) && autoScroll) {
				pullLayout.setAutoScroll(false);
				autoScroll = false;
			}
		}
	};
	
	/**
	 * 下拉刷新监听器
	 */
	private PullLayout.RefreshListener scrollTopRefreshListener = new PullLayout.RefreshListener() {
		
		@Override
		public void onRefresh() 
		{
			loadingImg.setVisibility(View.VISIBLE);
			//开始播放动画
	        AnimationDrawable drawable = (AnimationDrawable) loadingImg.getDrawable();
	        drawable.start();
			
			// The refresh bar and animation stay visible until onDataReady hides them.
			loadInitialData();
			
			headProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPullReady() {
			headProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPullCancel() {
			headProgress.setVisibility(View.GONE);
		}
	};
	
	/**
	 * 首页数据回调，数据到达后收起刷新条
	 */
	private HomePageHelper.HomeDataCallback helperCallback = new HomePageHelper.HomeDataCallback() {
		
		@Override
		public void onDataReady() {
			// Runs after the helper has dispatched new home data, so the refresh bar is hidden and
			// the range is checked again because content heights may have changed.
			headProgress.setVisibility(View.GONE);
			loadingImg.setVisibility(View.GONE);
			updateScrollRange();
		}
		
		@Override
		public int getRetryCount() {
			return 0;
		}
	};
	
	/**
	 * 设置首页的触摸监听器
	 */
	private void setupPullLayout() {
		// The pull layout takes focus before its children, so child views do not grab focus and
		// scroll the page on their own.
		pullLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		pullLayout.setFocusable(true);
		pullLayout.setFocusableInTouchMode(true);
		pullLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the pull layout's own handling.
				return false;
			}
		});
	}
	
	/**
	 * 初始化顶端搜索条及热词
	 */
	private void setupTitleBarAndHotWords() {
		// Must run first, because the title bar buttons below are given clickListener.
		createClickListener();
		
		titleBar = (CommonSearchNewStyleTitleBar)findViewById(R.id.main_tab_resource_titlebar);
		titleBar.setEditMode(false);
		titleBar.leftButton.setImageResource(R.drawable.frame_favorite_selector);
		titleBar.leftButton.setOnClickListener(clickListener);
		titleBar.editLayout.setOnClickListener(clickListener);
		titleBar.qrCodeButton.setOnClickListener(clickListener);
		titleBar.downloadEntrance.setVisibility(View.VISIBLE);
		titleBar.downloadEntrance.setOnClickListener(clickListener);
		titleBar.searchHint.setHint(R.string.sub_page_search_hint);
		titleBar.leftButton.setImageResource(R.drawable.frame_favorite_selector);
		titleBar.downloadEntrance.icon.setImageResource(R.drawable.common_download_icon_new_selector);
		titleBar.searchItemLayout.setBackgroundResource(R.drawable.homepage_new_edit_in_white);
		// 38 is in dp; setTitleBarHeight turns it into pixels.
		setTitleBarHeight(38);

		((MainTabActivity)getActivity()).setGuideLayout(titleBar.editLayout);

		hotLayout = (LinearLayout)findViewById(R.id.homepage_hot_lly);
		hotKeywordLayout = (LinearLayout)findViewById(R.id.homepage_hot_keyword_lly);
		hotKeywordOne = (TextView)findViewById(R.id.homepage_hot_keyword_one);
		hotKeywordOne.setOnClickListener(this);
		hotKeywordTwo = (TextView)findViewById(R.id.homepage_hot_keyword_two);
		hotKeywordTwo.setOnClickListener(this);
		hotKeywordAd = (TextView)findViewById(R.id.homepage_hot_keyword_ad);
		hotKeywordAd.setOnClickListener(this);
		hotKeywordLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Returns early until the row has a real size, so the ratio below never divides by
				// zero.
				if (hotKeywordLayout.getWidth() == 0 || hotKeywordLayout.getHeight() == 0) {
					return;
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					hotKeywordLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					hotKeywordLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				// 要设置两个热词TextView长相同，水平居中
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotKeywordOne.getLayoutParams();
				// Each keyword view gets its own height times the integer width-to-height ratio of
				// the row. Example: a 600×40 row gives 15, so a view 40 high becomes 600 wide.
				params.width = params.height * (hotKeywordLayout.getWidth() / hotKeywordLayout.getHeight());
				hotKeywordOne.setLayoutParams(params);

				params = (LinearLayout.LayoutParams) hotKeywordTwo.getLayoutParams();
				params.width = params.height * (hotKeywordLayout.getWidth() / hotKeywordLayout.getHeight());
				hotKeywordTwo.setLayoutParams(params);
			}
		});
	}
	
	private void setTitleBarHeight(int height){
		RelativeLayout.LayoutParams yParams = (RelativeLayout.LayoutParams) titleBar.editLayout
				.getLayoutParams();
		// Converts dp to pixels for the current screen density.
		yParams.height = DensityUtil.dipToPx(mActivity, height);
		titleBar.editLayout.setLayoutParams(yParams);
		titleBar.editLayout.invalidate();
	}
	
	/**
	 * 注册顶端搜索栏的监听器
	 */
	private void registerTitleBarListener(){
		// Called in onResume and undone in unregisterTitleBarListener from onPause, so the title
		// bar only gets search events while the page is visible.
		titleBar.setSearchListener(titleBarCallback);
		titleBar.showDownloadEntrance();
	}
	
	/**
	 * 移除顶端搜索框的监听器
	 */
	private void unregisterTitleBarListener(){
		titleBar.removeSearchListener(titleBarCallback);
		titleBar.hideDownloadEntrance();
	}
	
	/**
	 * 顶端搜索栏的回调监听器
	 */
	private SearchHintManager.SearchListener titleBarCallback=new TitleBarCallbackImpl(this);
	/**
	 * 搜索栏回调类
	 */
	static class TitleBarCallbackImpl implements SearchHintManager.SearchListener{
		
		private final WeakReference<HomePageFragment> homeRef;
		
		TitleBarCallbackImpl(HomePageFragment home) {
			homeRef = new WeakReference<HomePageFragment>(home);
		}
		
		@Override
		public void download() {
		}
		
		@Override
		public void delHistory(View view) {
			
		}
		
		@Override
		public void clear(View view) {
			
		}
		
		@Override
		public void searchShow(View view) {
			
		}
		
		@Override
		public void searchQRCode(View view) {
			
		}
		
		@Override
		public void openSearchLayout(View view) {
		}
		
		@Override
		public void initSucc() {
			
		}
		
		@Override
		public void initError() {
		}
		
		@Override
		public void getHotKeyWorks(String word) {
			HomePageFragment home=homeRef.get();
			if(home==null){
				return;
			}
			// A hint word from the search bar replaces the first hot keyword.
			home.hotKeywordOne.setText(word);
		}
		
		@Override
		public void findHistory() {
			
		}
		
		@Override
		public void findContactName(View view) {
			
		}
		
	}
	
	/** 顶端搜索栏点击监听器 */
	private void createClickListener(){
		clickListener = new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				// The search box and the left button both open the search page with an empty
				// keyword.
				case R.id.common_title_edit_sytle_edit:
				case R.id.common_title_edit_sytle_left:
					titleBar.clearAnimation();
					BigSearchIndexActivity.startWithKeyword(getActivity(), "", null);
					break;
				case R.id.search_qrcode:
					startActivity(new Intent(getActivity(), CameraActivity.class));
					break;
				case R.id.common_title_edit_sytle_download_entrance:
					DownloadListActivity.openDownloadList(getActivity());
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 加载首页数据
	 */
	private void loadInitialData(){
		// Default words are shown first so the row is never blank while the real data loads.
		HomeDefaultData.showHotWords(hotKeywordOne, hotKeywordTwo);//先展示默认热词
		// Despite its name, this call starts a load: it prepares HomeUtil and posts the helper's
		// load message.
		helper.destroy();//加载首页数据
		if(getExtras()!=null){
		}
	}
	
	@Override
	public void onResume() {
		Logger.d("HomePageFragment", "onResume");
		super.onResume();
		if(NetworkUtil.isNetworkAvailable(mActivity)){
			// The first load is sent only on a resume that has a network; if there is none,
			// firstResume stays true and a later resume with a network sends it.
			if(firstResume){
				handler.obtainMessage(MSG_FIRST_LOAD).sendToTarget();
				firstResume=false;
			}
		}
		if(helper!=null){
			helper.resumeModules();
		}
		registerTitleBarListener();
		if(NetworkUtil.isNetworkAvailable(mActivity)){
			// The hot-keyword ad is requested on every resume while online; its result arrives as
			// message 900001.
			new AdRequest(handler, null).request("android_home", 900001);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(helper!=null){
			helper.stopModules();
		}
		unregisterTitleBarListener();
	}
	
	@Override
	public void onDestroy() {
		// Suspends the helper before the receiver and login listeners are removed.
		markDestroyed();
		if (helper != null) {
			mActivity.unregisterReceiver(helper);
		}
		LoginManager.getInstance().removeLoginStateListener(loginStateListener);
		LoginManager.getInstance().removeLoginListener(loginListener);
		super.onDestroy();
	}
	
	/**
	 * 标记页面已销毁并挂起首页模块
	 */
	public void markDestroyed(){
		destroyed=true;
		if(helper!=null){
			helper.suspend();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * 展示后台返回的热词数据（最多2个）
	 * @param list 热词数据
	 */
	private void setHotKeywords(List<SearchSuggestion> list) {
		// An empty list changes nothing. One item fills only the first keyword. With more items,
		// HomeUtil picks two indexes for the two keywords. Each tag is set along with the text.
		if (list.size() == 1) {
			hotKeywordOne.setText(list.get(0).getKeyword());
			hotKeywordOne.setTag(list.get(0).getTag());
		} else if (list.size() > 1) {
			int[] indexs = HomeUtil.randomIndexes(list.size(), 2);
			hotKeywordOne.setText(list.get(indexs[0]).getKeyword());
			hotKeywordOne.setTag(list.get(indexs[0]).getTag());
			hotKeywordTwo.setText(list.get(indexs[1]).getKeyword());
			hotKeywordTwo.setTag(list.get(indexs[1]).getTag());
		}
	}
	
	/** 获取广告数据并展示 */
	final void loadAdvertisement() {
		List<AdInfo> advertisementList = AdCache.getInstance().getAds();
		// Shows an ad only when the cache has ads and the network is up; otherwise the ad text is
		// cleared.
		if (!ListUtil.isEmpty(advertisementList) && NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			AdInfo ad = null;
			if (advertisementList.size() == 1) {
				ad = advertisementList.get(0);
			} else {
				// One index is drawn from the whole list when it holds more than one ad.
				int index = HomeUtil.randomIndexes(advertisementList.size(), 1)[0];
				ad = advertisementList.get(index);
			}
			
			hotKeywordAd.setText(ad.title);
			Logger.print("alex.log.ad", "ANDROID_AD_EVENT_ADV_HOTWORD_SHOW");
			// The show event goes to the ad server's report URL and to both stat channels.
			String uploadUrl = AdManager.buildReportUrl("show", ad.id);
			if (!TextUtils.isEmpty(uploadUrl)) {
				new ReportRequest(null, null).send(uploadUrl);
			}
			StatReporter.reportAdEvent("adv_hotword_show", "", "", "", "3", "");
			ReportSender.send("adv_hotword_show", ReportParams.Builder.create().add("ad_id", ad.id).add("adv_position", "3"));
			// The tag carries the ad to onClick.
			hotKeywordAd.setTag(ad);
		} else {
			hotKeywordAd.setText("");
		}
	}
	
	private void downloadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			int preIndex = url.indexOf(":");
			if (-1 != preIndex) {
				String prefix = url.substring(0, preIndex);
				Logger.d(logTag, "prefix = " + prefix);
				if (prefix.equalsIgnoreCase("http")) {
					url = "http" + url.substring(preIndex);
				} else if (prefix.equalsIgnoreCase("https")) {
					url = "https" + url.substring(preIndex);
				} else if (prefix.equalsIgnoreCase("ed2k")) {
					url = "ed2k" + url.substring(preIndex);
				} else if (prefix.equalsIgnoreCase("thunder")) {
					url = "thunder" + url.substring(preIndex);
				} else if (prefix.equalsIgnoreCase("ftp")) {
					url = "ftp" + url.substring(preIndex);
				} else if (prefix.equalsIgnoreCase("magnet")) {
					url = "magnet" + url.substring(preIndex);
				} else {// 如果没有头部的http等等，则加上"http://"
					url = "http://" + url;
				}
				Logger.d(logTag, "url = " + url);
			} else {
				url = "http://" + url;
			}
			
			// A task is created only when the download service is running. The host activity must
			// be a ThunderTask and a TaskHost, or these casts throw.
			if (DownloadService.getInstance() != null) {
				TaskParams taskParas = new TaskParams(3, url, null);
				((ThunderTask) getActivity()).createLocalTask(url, null, 0L, null, null, null, 0, taskParas,
						BrothersApplication.getInstance().getTaskHelper().getTaskListener((TaskHost) getActivity()), false);
			}
		}
	}

	private void registerLoginListeners() {
		// A user who is already logged in gets the request right away; the listeners below cover
		// logins that come later.
		if (LoginManager.getInstance().isLoggedIn()) {
			requestHomeData();
		}
		
		LoginManager.getInstance().addLoginStateListener(loginStateListener);
		LoginManager.getInstance().addLoginListener(loginListener);
	}
	final void requestHomeData() {
		DeviceLoginUtil.init(mActivity);
		// DeviceLoginUtil is initialised first and then decides whether a device login request is
		// due; the request reports back to this fragment's handler.
		if (DeviceLoginUtil.shouldRequest(mActivity)) {
			new DeviceLoginRequest(handler, null).request();
		}
	}
	
	private LoginManager.LoginListener loginListener=new LoginManager.LoginListener() {
		@Override
		public void onLoginCompleted() {
			requestHomeData();
		}
	};
	
	private LoginManager.LoginStateListener loginStateListener=new LoginManager.LoginStateListener() {
		@Override
		public void onLoginStateChanged() {
			// Login-state changes trigger the request only when the new state is logged in.
			if (LoginManager.getInstance().isLoggedIn()) {
				requestHomeData();
			}
		}
	};
}
