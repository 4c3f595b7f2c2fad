/*
 * Runs an in-app browser screen that switches between a grid of saved navigation sites with a
 * keyword search box, and a WebView page view that sends the links a page follows back through its
 * own loadUrl. Page events from MyWebViewClient and MyWebChromeClient update the toolbar, the
 * progress bar and the separate mWebBackForwardList, which the back and forward buttons use
 * instead of the WebView's history. Site lists arrive as messages on browserHandler, are merged
 * with the database copy in compareSite and are shown by SiteListAdapter. Download links, page
 * downloads and script calls through JsController become DownData passed to createTask when the
 * user is logged in, and open the login screen otherwise. onCreate must create browserHandler and
 * mainXmlParser before initFavoriteSite uses them.
 */
package com.cyvolio.cloud.action.creattask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.browser.SearchResourceDialog;
import com.cyvolio.cloud.browser.SinfferWrapSlidingDrawer;
import com.cyvolio.cloud.browser.TorrentDownloadTask;
import com.cyvolio.cloud.browser.UrlInputDialog;
import com.cyvolio.cloud.browser.WebBackForwardList;
import com.cyvolio.cloud.browser.WebMarkManager;
import com.cyvolio.cloud.browser.WebSugEngine;
import com.cyvolio.cloud.image.DisplayOptions;
import com.cyvolio.cloud.image.ImageDisplayer;
import com.cyvolio.cloud.image.ImageLoader;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.DownloadLinkChecker;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.DownData;
import com.cyvolio.cloud.model.SiteItem;
import com.cyvolio.cloud.parser.xml.SiteXmlParser;
import com.cyvolio.cloud.provider.db.SiteDatabase;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.ActionBarUtil;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.MyWebView;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.SoundPlayer;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.UrlUtils;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.video.business.browser.forbidden.ForbiddenUrlManager;
import com.cyvolio.video.business.browser.forbidden.ForbiddenUrlPo;
import com.cyvolio.video.business.browser.keywords.KeywordManager;
import com.cyvolio.video.business.browser.keywords.KeywordPo;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;
import com.cyvolio.video.business.browser.searchengine.SearchEnginePo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BrowserActivity extends Activity implements OnClickListener, SearchEngineManager.SearchEngineListener {
	/**声明Logger类 */
	private Logger log = new Logger(BrowserActivity.class);

	/**
	 * Set to each page URL in onPageStarted and cleared in goHomeView. JsController.showSource
	 * reads it to tell the sniffer drawer which page its cached HTML belongs to. It is static, so
	 * every instance of this screen shares one value.
	 */
	public static String currentSnifferUrl = "";
	
	private String currentUrl = "";
	private boolean isFirstShowZiYuan = false;
	
	private int current_action_id = -1;
	
	public boolean isDeleteMode(){
		return isDeleteMode;
	}

	private OnFinishListener onFinishListener = new OnFinishListener() {
		@Override
		public void onFinishDialog(String result) {
			mainWebView.requestFocus();
			if (!result.equals("")) {
				if (!result.startsWith("http"))
					result = "http://" + result;
				if((result.equals(mainWebView.getUrl()) && mainWebView.getVisibility() != View.INVISIBLE)){
					return ;
				}
				loadUrl(result, true, 0);
			}
		}
	};


	/**
	 * Makes the search box single-line with a search key on the soft keyboard. Either that key or
	 * a hardware Enter runs dismiss(), and the event is consumed so no newline is typed. come_from
	 * is set to 2 here only after dismiss() has run; stats reports in BrowserListener read it
	 * later.
	 */
	private void setEnterListener() {
		inputEdit.setSingleLine(true);
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		inputEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					dismiss();
					come_from = 2;
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Does nothing unless the screen is between onResume and onStop (isDisplay). Otherwise it
	 * returns to the site grid: it stops and blanks the WebView, clears both the WebView history
	 * and mWebBackForwardList, and stores an empty last-close URL so the next onCreate starts on
	 * the grid. It then re-reads the sites from the database when the in-memory list is empty and
	 * starts InitSiteIcon.
	 */
	private void goHomeView() {
		if(isDisplay){
			dismissSniffer();
			mainWebView.stopLoading();

			mainGridView.setVisibility(View.VISIBLE);
			mainWebView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.INVISIBLE);
			keysearch_layout.setVisibility(View.VISIBLE);
			mainWebView.stopLoading();
			// The blank page replaces the old page's content. onPageFinished skips the refresh
			// button and the sniffer for "about:blank".
			mainWebView.loadUrl("about:blank");
			// Cleanup errors are swallowed so that the visibility and state resets after this
			// block still run.
			try {
				mainWebView.clearHistory();
				mainWebView.clearCache(false);

				mainWebView.destroyDrawingCache();
				mainWebView.removeAllViews();
				// pauseTimers pauses JavaScript timers for all WebViews in the process. loadUrl
				// and onResume call resumeTimers before pages can run again.
				mainWebView.pauseTimers();
				mainWebView.freeMemory();
			} catch (Exception e) {
			}
			mWebBackForwardList.clearHistory();
			mWebBackForwardList.release();
			
			currentUrl = "";
			currentSnifferUrl = "";
			PreferenceHelper.getInstance(BrowserActivity.this).putString("browser_last_close_url", currentUrl);
			progressBar.setVisibility(View.GONE);
			urlEdit.setText("");
			urlEdit.setHint("请输入网址");
			refreshBottomButtonState();
			
			// The database is read again only when the list is missing or empty; otherwise the
			// current list is kept and just redrawn.
			if (siteNavigationList == null || siteNavigationList.size() == 0 ) {
				siteNavigationList = SiteDatabase.getInstance(BrowserActivity.this).getAll();
				mSiteListAdapter = new SiteListAdapter(BrowserActivity.this, siteNavigationList, browserHandler);
				mainGridView.setAdapter(mSiteListAdapter);
			}
			mSiteListAdapter.notifyDataSetChanged();
			new InitSiteIcon().execute();
		}
	}

	/**
	 * Picks a text size from AppConfig.screenWidth, used by the tips rows and the history footer.
	 * Widths from 961 to 1280 get 16, widths from 481 to 960 get 14, and anything else gets 13.
	 * For example, 1080 gives 16, 720 gives 14, 480 gives 13, and 1440 also falls through to 13
	 * because no branch covers widths above 1280.
	 */
	private float dueToScreen() {
		int textSize = 14;
		if (AppConfig.screenWidth <= 1280 && AppConfig.screenWidth > 960) {
			textSize = 16;
		} else if (AppConfig.screenWidth <= 960 && AppConfig.screenWidth > 854) {
			textSize = 14;
		} else if (AppConfig.screenWidth <= 854 && AppConfig.screenWidth > 800) {
			textSize = 14;
		} else if (AppConfig.screenWidth <= 800 && AppConfig.screenWidth > 480) {
			textSize = 14;
		} else {
			textSize = 13;
		}
		return textSize;
	}

	/**
	 * Adds a full-screen overlay straight to the WindowManager and sets isDeleteMode, so grid
	 * clicks are ignored while it shows. Tapping its sinfflayout area removes it and clears the
	 * flag. The translucent pixel format is set after addView, so updateViewLayout is what applies
	 * it.
	 */
	private void showFirstToast() {
		isDeleteMode = true;
		final ViewGroup menuViewBtn = (ViewGroup)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_sniff_toast, null, true);
		LayoutParams layout = new LayoutParams();
		layout.gravity = Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT | Gravity.CENTER_VERTICAL | Gravity.CENTER | Gravity.FILL | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL;
		layout.height = LayoutParams.FILL_PARENT;
		layout.width = LayoutParams.FILL_PARENT;
		windowManager.addView(menuViewBtn, layout);
		View sinfflayout = menuViewBtn.findViewById(R.id.sinfflayout);
		sinfflayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isDeleteMode = false;
				try {
					windowManager.removeView(menuViewBtn);
				} catch (Exception e) {
				}
			}
		});
		layout.format = PixelFormat.TRANSLUCENT;
		windowManager.updateViewLayout(menuViewBtn, layout);
	}

	/**
	 * The browser's own history, separate from the WebView's history, which loadUrl, onStop and
	 * goHomeView often clear. onReceivedTitle adds entries to it, and canGoBack, canGoForward and
	 * goBackForThis read it.
	 */
	WebBackForwardList mWebBackForwardList = new WebBackForwardList();
	
	public boolean isDownloadedSuccess = false;

	
	/**
	 * True when the current index is above 0. At index 0 only the first page is known, so
	 * goBackForThis returns to the grid instead.
	 */
	private boolean canGoBack(){
		synchronized(mWebBackForwardList){
			return mWebBackForwardList.getCurrentIndex() > 0;
		}
	}
	
	/**
	 * True when entries exist after the current one; for example, with 3 entries and index 1 the
	 * result is true, and with index 2 it is false.
	 */
	private boolean canGoForward(){
		synchronized(mWebBackForwardList){
			return mWebBackForwardList.getCurrentIndex() < mWebBackForwardList.size() - 1;
		}
	}
	
	private SiteXmlParser mainXmlParser;

	private GridView mainGridView;
	private MyWebView mainWebView;
	private View errorView;
	private Button error_refresh_btn;
	private View keysearch_layout;
	private SeekBar progressBar;
	private Button go_btn;
	private Button back_btn;
	private Button home_btn;
	private Button close_btn;
	private ImageButton button_go;
	private ImageView engin_icon;
	private Button add_btn;
	private ImageView refresh_btn;
	private EditText urlEdit;
	private EditText inputEdit;

	private InputMethodManager imInputMethodManager;

	private ForbiddenUrlManager mForbiddenUrlEngine;
	private List<SiteItem> siteNavigationList;
	private SiteListAdapter mSiteListAdapter;
	
	private static final String TOAST_ZIYUAN = "toast_ziyuan";
	
	/**
	 * Message codes for browserHandler. BrowserListener handles REFRESH_SITES, ADD_WEBMARK_SUCCESS
	 * and DO_ADD_MARK_EXIXT, along with the literal codes 0 and 2 that carry site lists.
	 * SiteListAdapter sends DO_ADD_MARK_POP from its add-mark cell.
	 */
	public static final int ADD_WEBMARK_SUCCESS = 100;
	public static final int DO_ADD_HISTORY = 101;
	public static final int DO_ADD_MARK_EXIXT = 102;
	public static final int DO_ADD_MARK_POP = 103;
	public static final int REFRESH_SITES = 104;
	public static final int ACTION_LONGCLICK = 105;
	public static final int ACTION_UPDATE_DATABASE = 106;
	public static final int UPDATE_SNIFF_PROGRESS = 107;
	
	
	WindowManager windowManager;

	ViewGroup operateButtons;
	/**
	 * The delete-done bar that is attached to the window while delete mode is on. It is non-null
	 * only while attached, and onDestroy checks this to remove it.
	 */
	ViewGroup menuViewBtn;
	private UrlInputDialog urlInputDialog;
	private SearchResourceDialog searchResourceDialog;
	private WebMarkManager webMark;


	/**
	 * Writes every navigation site to the database in the background, updating each site's mark
	 * status first. The constructor runs on the calling UI thread and copies the list, so later
	 * removals from siteNavigationList don't change the loop.
	 */
	class InitSiteIcon extends AsyncTask<Void, Void, Void> {
		private final List<SiteItem> sites;

		public InitSiteIcon() {
			sites = siteNavigationList == null ? null : new ArrayList<SiteItem>(siteNavigationList);
		}

		@Override
        protected Void doInBackground(Void... param) {
			SiteDatabase siteDatabase = SiteDatabase.getInstance(getApplicationContext());
			
			if (sites != null) {
				// Clearing this flag makes later initFavoriteSite calls skip the immediate
				// database load and icon pass.
				PreferenceHelper.getInstance(getApplicationContext()).
						putBoolean("get_site_suggestion", false);
				
				// 将导航站点加入数据库
				int size = sites.size();
				for (int i = 0; i < size; i++) {
					try{
						SiteItem siteItem = sites.get(i);
						// 添加本地数据的状态
						siteItem.setMarkStatus(webMark.getMarkStatus(siteItem.getId()));
						siteItem.setTitle(siteItem.getTitle());
						// One REFRESH_SITES message is posted per site, so a list of 12 sites
						// redraws the grid 12 times on the UI thread as the inserts proceed.
						Message msg = browserHandler.obtainMessage();
						msg.what = REFRESH_SITES;
						msg.sendToTarget();
						siteDatabase.insertSite(siteItem);
					}catch(IndexOutOfBoundsException e){						
					}
				}
			}
            return null;
        }
    }

	private MyWebChromeClient mthisWebChromeClient;

	private MyWebViewClient mthisWebViewClient;

	private DisplayOptions options;
	private final Integer searchEngineSmallIcon[] = { R.drawable.search_weibo, R.drawable.search_baidu,
			R.drawable.search_google };
	private final Integer searchEngineBigIcon [] = { R.drawable.s_weibo, R.drawable.s_baidu,
			R.drawable.s_google };
	private final Integer searchEngineKeywordIcon[] = { R.drawable.keyword_search_weibo, R.drawable.keyword_search_baidu,
			R.drawable.keyword_search_google };

	private LoadingDialog mDialog;
	private SinfferWrapSlidingDrawer mSnifferSlide;
	private ImageView mSlideTipImg;
	private ImageView dismissBtn;
	private SearchEnginePo defaultSearchEngine;
	private SearchEngineManager mSearchEngine;
	ImageLoader mImageLoader;
	/**
	 * True only between onResume and onStop. goHomeView and the back button do nothing while it is
	 * false.
	 */
	private boolean isDisplay = false;
	/**
	 * Set by doError and cleared by loadUrl. While set, onPageStarted leaves the keyword layout
	 * hidden and onPageFinished sends no stats event.
	 */
	private boolean isError = false;
	private String orginalUrl = null;
	private long starttime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme and window feature must be set before setContentView, or Android refuses the
		// feature request.
		if(XlShareApplication.hasSmartBar){
			setTheme(android.R.style.Theme_Holo);
			this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			this.getActionBar().setDisplayOptions(0);
			ActionBarUtil.setActionBarOverlay(this.getActionBar(), true);
		}
		
        setContentView(R.layout.browser);
        mBrowserListener = new BrowserListener();
		// The handler has to exist before initUI, TorrentDownloadTask and initFavoriteSite,
		// because each of them passes browserHandler on.
		browserHandler = new MessageHandler(mBrowserListener);
		initImageLoader();
        initUI();
        downloadTorrentFile = new TorrentDownloadTask(this, browserHandler);
        new SoundPlayer(this, R.raw.found_complete);
        mWebSugEngine = WebSugEngine.getInstance(this);
        mDialog = new LoadingDialog(this);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mainXmlParser = new SiteXmlParser();
		// initUI has already run with a null list, and SiteListAdapter then reports one hidden
		// cell. From here on the list is non-null, which refreshBottomButtonState needs once a
		// page is shown.
		siteNavigationList = new ArrayList<SiteItem>();
		initFavoriteSite();
        
        String browser_home_uri = PreferenceHelper.getInstance(this).getString("browser_last_close_url", "");
        // goHomeView stores an empty string, so the length check keeps the grid in that case. Any
        // saved URL longer than 6 characters is reopened; for example, an 8-character address is
        // loaded.
        if (browser_home_uri != null && browser_home_uri.length()>6) {
        	loadUrl(browser_home_uri);
		}
    }
	
	Menu mMeizumenu = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	if(XlShareApplication.hasSmartBar){
    		this.getMenuInflater().inflate(R.menu.browser_menu, menu);
    		mMeizumenu = menu;
    		
    		return super.onCreateOptionsMenu(menu);
    	}else{
    		return true;
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item reuses the toolbar logic by passing that button into onClick, which
        // switches on the view id; menu_hotpaly acts as the back button.
        switch(item.getItemId()){
        case R.id.menu_go_btn:
        	onClick(go_btn);
        	break;
        case R.id.menu_mark_btn:
        	onClick(add_btn);
        	break;
        case R.id.menu_home_btn:
        	onClick(home_btn);
        	break;
        case R.id.menu_hotpaly:
        	onClick(back_btn);
        	break;
        }
        return true;
    }
	
	private void initImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// The default search-engine icon is shown while loading, for an empty image URL and on
		// failure, so engin_icon always has a drawable.
		options = new DisplayOptions.Builder(this).showImageOnLoading(R.drawable.default_searchengine)
				.showImageForEmptyUrl(R.drawable.default_searchengine).showImageOnFail(R.drawable.default_searchengine)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapDisplayer(new ImageDisplayer()).build();
	}

	void initFavoriteSite() {
        // WebMarkManager gets browserHandler so mark results can reach BrowserListener. The
        // network fetch answers later through the handler. Meanwhile, if the preference is still
        // at its default of true, the stored sites are loaded and InitSiteIcon runs at once.
        webMark = new WebMarkManager(this, browserHandler);
        mainXmlParser.fetch("http://nav.example/site_navigation_new.xml", 3, browserHandler, false);
        if( PreferenceHelper.getInstance(getApplicationContext()).getBoolean("get_site_suggestion", true)){
        	siteNavigationList = SiteDatabase.getInstance(getApplicationContext()).getAll();
        	new InitSiteIcon().execute();
        }
	}

	private MessageHandler browserHandler = null;
	private BrowserListener mBrowserListener = null;
	private ListView tipsListView;
	private RecommendAdapter recommendAdapter;
	Bitmap mLoadingBitmap;
	private WebSugEngine mWebSugEngine;
	/**
	 * Keywords stored by KeywordManager; dismiss() checks it for duplicates before storing a new
	 * keyword.
	 */
	private List<KeywordPo> history;
	/**
	 * The rows shown in the tips list. RecommendAdapter reads this list directly, so changing it
	 * and calling notifyDataSetChanged updates the list.
	 */
	private List<KeywordPo> tipsKeyword;

	private void setEditText() {
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Shows the current tips at once, then asks for suggestions only when the trimmed text
			// is not empty; clearing the box requests nothing.
			@Override
			public void afterTextChanged(Editable s) {
				showKeyTips();
				String words = s.toString().trim();
				if (words.length() > 0 && mWebSugEngine != null) {
					mWebSugEngine.requestSuggestions(words, mSuggestionListener);
				}
			}
		});
	}

	/** The typed words' suggestions follow the typed-word history in the tips, each word once. */
	private final WebSugEngine.Listener mSuggestionListener = new WebSugEngine.Listener() {
		// Ignored once the activity is finishing. Otherwise it rebuilds tipsKeyword as all of
		// history followed by each suggestion not already in history. For example, history [a, b]
		// and suggestions [b, c] give [a, b, c].
		@Override
		public void onSuggestions(String words, List<String> suggestions) {
			if (isFinishing()) {
				return;
			}
			tipsKeyword.clear();
			tipsKeyword.addAll(history);
			for (String word : suggestions) {
				boolean typedBefore = false;
				for (KeywordPo typed : history) {
					// The loop doesn't stop at the first match; it keeps OR-ing the result over
					// all of history.
					typedBefore |= word.equals(typed.keyword);
				}
				if (!typedBefore) {
					tipsKeyword.add(new KeywordPo(word));
				}
			}
			showKeyTips();
		}
	};

	private void showKeyTips() {
		// The footer is removed first so repeated calls never add it twice. It is re-added only
		// when there are rows, and as a non-selectable view, so tapping it doesn't count as an
		// item click.
		tipsListView.removeFooterView(history_title);
		if (tipsKeyword.size() > 0) {
			tipsListView.bringToFront();
			history_title.setVisibility(View.VISIBLE);
			tipsListView.setVisibility(View.VISIBLE);
			tipsListView.addFooterView(history_title, null, false);
		} else {
			history_title.setVisibility(View.INVISIBLE);
			tipsListView.setVisibility(View.INVISIBLE);
		}
		// The adapter is set again after the footer is added, because older Android versions
		// accept a footer only when it is added before setAdapter.
		tipsListView.setAdapter(recommendAdapter);
		recommendAdapter.notifyDataSetChanged();
	}

	private RelativeLayout history_title;

	/**
	 * Draws a drawable into a new bitmap of its intrinsic size. It uses ARGB_8888 when the
	 * drawable isn't opaque and RGB_565 when it is. A drawable with no intrinsic size reports -1,
	 * and createBitmap then throws.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private void dismiss() {
		String editTextContent = inputEdit.getText().toString().trim();
		
		if(editTextContent == null || editTextContent.length() <= 0){
			return;
		}
		imInputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (onFinishListener != null) {
			String result;
			result = inputEdit.getText().toString().trim();
			if (!result.equals("")) {
				KeywordPo historyItem = new KeywordPo();
				historyItem.keyword = result.trim();
				boolean isExist = false;
				if (historyItem.keyword != null && !historyItem.keyword.equals("")) {
					int size = history.size();
					for (int i = 0; i < size; i++) {
						if (history.get(i).keyword.equals(historyItem.keyword)) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						KeywordManager.getInstance(this).addKeyword(historyItem);
					}
				}
				
				if (defaultSearchEngine != null && defaultSearchEngine.url != null) {
					result = defaultSearchEngine.getUrlByKeyword(result);
				}
			}
			if (result == null || result.equals(""))
				return;
			
			if (defaultSearchEngine != null) {
				// The search stats use the text as typed, not the built URL.
				StatsReporter.getInstance().reportSearch(editTextContent, defaultSearchEngine.getEngineName());
			}
			
			onFinishListener.onFinishDialog(result);
		}
	}

	/**
	 * Both branches make the same call, so byType has no effect on the result.
	 */
	private List<KeywordPo> getPrivateMark(boolean byType) {
		List<KeywordPo> tempList = null;
		if (byType) {
			tempList = KeywordManager.getInstance(this).searchKeywords(null);
		} else {
			tempList = KeywordManager.getInstance(this).searchKeywords(null);
		}
		return tempList;
	}

	/**
	 * Shows a popup grid of engines, 60 pixels narrower than the display and anchored under
	 * engin_icon. Picking an engine stores it in SearchEngineManager and in defaultSearchEngine,
	 * then loads its icon. The tips list is refreshed because each RecommendAdapter row draws
	 * engin_icon's current image.
	 */
	private void showSearchEngineDialog() {
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewGroup menuViewBtn = (ViewGroup)layoutInflater.inflate(R.layout.show_search_engine, null, true);
		final PopupWindow selectSearchEngineWindow = new PopupWindow(menuViewBtn,
				(AppConfig.displayWidth - 60), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		GridView searchEngineGrid = (GridView)menuViewBtn.findViewById(R.id.searchEngineGrid);
		searchEngineGrid.setLayoutParams(new ViewGroup.LayoutParams((AppConfig.displayWidth - 60),
				LayoutParams.WRAP_CONTENT));
		SearchEngineAdapter mAdapter = new SearchEngineAdapter(mSearchEngine.getEngineList(), BrowserActivity.this);
		searchEngineGrid.setAdapter(mAdapter);
		searchEngineGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSearchEngine.setSelectedEngine(position);
				defaultSearchEngine = mSearchEngine.getEngineList().get(position);
				mImageLoader.displayImage(defaultSearchEngine.imageurl, engin_icon, options);
				recommendAdapter.notifyDataSetChanged();
				selectSearchEngineWindow.dismiss();
			}
		});
		// A background drawable is set so the focusable popup closes when the user touches outside
		// it on older Android versions.
		selectSearchEngineWindow.setBackgroundDrawable(new BitmapDrawable());
		selectSearchEngineWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		selectSearchEngineWindow.showAsDropDown(engin_icon, -10, 0);
		selectSearchEngineWindow.update();
	}

	@Override
	public void onSearchEngineLoaded() {
		// Views may only be changed on the UI thread, so the engine icon update is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				defaultSearchEngine = mSearchEngine.getCurrentSearchEngine();
				mImageLoader.displayImage(defaultSearchEngine.imageurl, engin_icon, options);
			}
		});
	}

	/**
	 * Removes items with repeated keywords in place, keeping the first item found for each
	 * keyword. Output order follows HashSet iteration, not the input order; for example, [a, b, a]
	 * becomes some order of a and b. A null or empty list is left unchanged, because the list is
	 * only replaced when tlist is non-empty.
	 */
	private void removeDuplicate(List<KeywordPo> lh) {
		List<String> mlh = new ArrayList<String>();
		List<KeywordPo> tlist = new ArrayList<KeywordPo>();
		if (lh != null && lh.size() > 0) {
			for (KeywordPo hi : lh) {
				mlh.add(hi.keyword);
			}
		}
		List<String> tmplist = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>(mlh);
		tmplist.clear();
		tmplist.addAll(hs);
		// 只剩下 唯一的keyword
		for (String s : tmplist) {
			if (lh != null && lh.size() > 0) {
				for (KeywordPo hi : lh) {
					if (s.equals(hi.keyword)) {
						tlist.add(hi);
						break;
					}
				}
			}
		}
		
		if (tlist != null && tlist.size() > 0) {
			lh.clear();
			lh.addAll(tlist);
		}
		
	}

	@SuppressLint("NewApi")
	private void initUI() {
		// Two separate calls give two separate lists, so onSuggestions can clear and refill
		// tipsKeyword without losing history.
		history = getPrivateMark(true);
		tipsKeyword = getPrivateMark(true);

		removeDuplicate(history);
		removeDuplicate(tipsKeyword);
		mSearchEngine = SearchEngineManager.getInstance(this);
		imInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		urlEdit = (EditText) findViewById(R.id.urlEdit);
		close_btn = (Button) findViewById(R.id.close_btn);
		button_go = (ImageButton) findViewById(R.id.button_go);
		inputEdit = (EditText) findViewById(R.id.inputEdit);
		setEnterListener();

		engin_icon = (ImageView) findViewById(R.id.engin_icon);
		mSearchEngine.setSearchEngineListener(this);
		engin_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only after the engine list has loaded; before that a "loading
				// data" toast is shown.
				if (mSearchEngine != null && mSearchEngine.getEngineList() != null && mSearchEngine.getEngineList().size() > 0) {
					showSearchEngineDialog();
				} else {				
					ToastUtil.showToast(BrowserActivity.this, "正在加载数据", Toast.LENGTH_SHORT);
				}
			}
		});
		button_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// come_from tags where a load started: 2 for the search box, 1 for a tips row, 0
				// for a grid icon, and the dialog's action id for URL input. ADD_WEBMARK_SUCCESS
				// and DO_ADD_MARK_EXIXT report it.
				come_from = 2;
				dismiss();
			}
		});

		LayoutInflater mInflater = LayoutInflater.from(this);
		View mBarView = mInflater.inflate(R.layout.browser_dialog_foot, null);
		history_title = (RelativeLayout) mBarView.findViewById(R.id.history_title);
		((TextView) history_title.findViewById(R.id.history)).setTextSize(dueToScreen());
		// The footer row clears every stored keyword and empties both lists, so no tips show until
		// new suggestions arrive.
		history_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeywordManager.getInstance(BrowserActivity.this).clearKeywords();
				history_title.setVisibility(View.GONE);
				tipsListView.setVisibility(View.GONE);
				tipsKeyword.clear();
				history.clear();
				recommendAdapter.notifyDataSetChanged();
			}
		});
		tipsListView = (ListView) findViewById(R.id.tipsListView);
		tipsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				come_from = 1;
				// Setting the text fires afterTextChanged first, which requests suggestions,
				// before dismiss() loads the search.
				inputEdit.setText(recommendAdapter.getItem(position).keyword);
				dismiss();
			}
		});

		setEditText();
		close_btn.setOnClickListener(this);

		progressBar = (SeekBar) findViewById(R.id.progress_horizontal);

		operateButtons = (ViewGroup) findViewById(R.id.operateBar);
		if (XlShareApplication.hasSmartBar ) {
			operateButtons.setVisibility(View.GONE);
		}
		errorView = findViewById(R.id.include2_error);
		errorView.setVisibility(View.INVISIBLE);

		keysearch_layout = findViewById(R.id.keysearch_layout);

		error_refresh_btn = (Button) findViewById(R.id.refresh_error_btn);
		error_refresh_btn.setOnClickListener(this);
		
		EditTextOnTouchListener editTextOnTouchListener = new EditTextOnTouchListener();
		urlEdit.clearFocus();
		urlEdit.setText("");
		urlEdit.setOnTouchListener(editTextOnTouchListener);
		// TYPE_NULL keeps the keyboard from opening on the address bar; the touch listener opens
		// urlInputDialog instead.
		urlEdit.setInputType(InputType.TYPE_NULL);
		
		inputEdit.clearFocus();
		inputEdit.setOnTouchListener(editTextOnTouchListener);

		back_btn = (Button) operateButtons.findViewById(R.id.back_btn);
		go_btn = (Button) operateButtons.findViewById(R.id.go_btn);
		home_btn = (Button) operateButtons.findViewById(R.id.home_btn);
		add_btn = (Button) operateButtons.findViewById(R.id.add_btn);

		refresh_btn = (ImageView) findViewById(R.id.refresh_btn);

		back_btn.setOnClickListener(this);
		go_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);

		mainWebView = (MyWebView) findViewById(R.id.mainWebView);
		mainWebView.setVisibility(View.INVISIBLE);

		urlInputDialog = new UrlInputDialog(this, R.style.dialog, mSearchEngine);
		urlInputDialog.setOnFinishListener(new UrlInputDialog.OnFinishListener() {
			@Override
			public void onFinishDialog(String result, int action_id) {

				come_from = action_id;
				mainWebView.requestFocus();
				if (!result.equals("")) {
					if (DownloadLinkChecker.getInstance().isDownloadLink(result)) {
						String name = ToastUtil.getFileNameFromUrl(result);
						name = name == null ? "" : name;

						DownData data = new DownData(name, result, 0);
						showDownloadDialog(data, false);
						log.info("shouldOverrideUrlLoading=" + result);
					} else {
						if (!result.startsWith("http"))
							result = "http://" + result;
						if((result.equals(mainWebView.getUrl()) && mainWebView.getVisibility() != View.INVISIBLE)){
							return ;
						}
						loadUrl(result, true, 0);
					}
				}
			}
		});
		
		searchResourceDialog = new SearchResourceDialog(this, R.style.dialog, mSearchEngine);
		searchResourceDialog.setOnFinishListener(new SearchResourceDialog.OnFinishListener() {
			@Override
			public void onFinishDialog(String result) {
				mainWebView.requestFocus();
				if (!result.equals("")) {
					if (!result.startsWith("http"))
						result = "http://" + result;
					if((result.equals(mainWebView.getUrl()) && mainWebView.getVisibility() != View.INVISIBLE)){
						return ;
					}
					loadUrl(result, true, 0);
				}
			}
		});

		mthisWebChromeClient = new MyWebChromeClient();
		mthisWebViewClient = new MyWebViewClient();

		mainWebView.setWebChromeClient(mthisWebChromeClient);
		mainWebView.setWebViewClient(mthisWebViewClient);
		JsController jsController = new JsController();
		// Page scripts can call getWebInfo, addTask and showSource on this object under the name
		// held in JsController.NameSpace.
		mainWebView.addJavascriptInterface(jsController, JsController.NameSpace);
		mainWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {

				String name = ToastUtil.getFileNameFromUrl(url);
				name = name == null ? "" : name;

				DownData data = new DownData(name, url, 0);
				showDownloadDialog(data, true);

				if (mainWebView.getUrl() == null || mainWebView.getUrl().equals("about:blank")) {
					goHomeView();
				}else{
					if((Boolean) mainWebView.getTag()){
						try {
							mainWebView.clearHistory();
							mainWebView.setTag(false);
							mainWebView.clearCache(false);
						} catch (Exception e) {
						}
					}
				}
			}
		});

		// Gives the page focus so key input goes to it. Returning false leaves scrolling and
		// clicks to the WebView.
		mainWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainWebView.requestFocus();
				return false;
			}
		});

		WebSettings webSettings = mainWebView.getSettings();
		
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// The second setCacheMode call below replaces this one, so pages load with LOAD_NO_CACHE.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// setDisplayZoomControls exists only from Honeycomb on; older versions hide the zoom
		// buttons through reflection in setZoomControlGone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}else{
			setZoomControlGone(mainWebView);
		}

		mainGridView = (GridView) findViewById(R.id.mainGridView);
		mainGridView.setOnTouchListener(editTextOnTouchListener);

		setDefaultGridViewAdapter();

		mainGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Taps are ignored in delete mode and for positions past the list, which covers
				// the single hidden cell shown when the list is null.
				if (siteNavigationList == null || position >= siteNavigationList.size() || isDeleteMode)
					return;
				loadUrl(siteNavigationList.get(position).getUrl(), true, 0);
			}
		});

		mSnifferSlide = (SinfferWrapSlidingDrawer) findViewById(R.id.browser_web_sniffer_slide);
		mSlideTipImg = (ImageView) findViewById(R.id.browser_web_sniffer_tipimg);
		dismissBtn = (ImageView) findViewById(R.id.dismissBtn);
		dismissBtn.setOnClickListener(BrowserActivity.this);

		mSnifferSlide.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				mSlideTipImg.setImageResource(R.drawable.sniff_slidedown_click);
			}
		});

		mSnifferSlide.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				mSlideTipImg.setImageResource(R.drawable.sniff_slideup_normal);
			}
		});

		// Any touch, including the first down event, hides the drawer, and the event is consumed.
		dismissBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSnifferSlide.setVisibility(View.INVISIBLE);
				return true;
			}
		});

		refreshBottomButtonState();
		recommendAdapter = new RecommendAdapter(this);
	}
	
	/**
	 * On older WebViews, puts into the private mZoomButtonsController field of WebView a
	 * controller whose zoom controls are hidden, so pinch zoom works without on-screen buttons. If
	 * the field is missing or can't be set, the stack trace is printed and the default controls
	 * stay.
	 */
	public void setZoomControlGone(View view){
        Field field;
		try {
			Field[] allfields = WebView.class.getDeclaredFields();
			String s = "";
			for(Field field2 : allfields){
				s += field2.getName() + "\r\n";				
			}
			
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
	        ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
	        mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
	        try {
	        	field.set(view,mZoomButtonsController);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        }
		} catch (SecurityException e) {
			e.printStackTrace();	
		} catch (NoSuchFieldException e) {
			e.printStackTrace();	
		}
	}

	/**
	 * The source tag read by the stats reports in BrowserListener; -1 until the first tagged
	 * action.
	 */
	private int come_from = -1;

	@Override
	public void onResume() {
		super.onResume();
		// isDisplay re-enables goHomeView and the back button, which onStop disabled.
		isDownloadedSuccess = false;
		isDisplay = true;
		
		// The download directory state is checked until updateDirState(50) returns 0, which marks
		// it as checked for the rest of the process.
		if (!AppConfig.dirStateChecked) {
			AppConfig.dirState = DownloadDirManager.getInstance().getDirState();
			AppConfig.dirStateChecked = (DownloadDirManager.getInstance().updateDirState(50) == 0);
		}
		
		mainWebView.onResumeSetup();
		// Undoes the pauseTimers calls from onStop and goHomeView, which affect every WebView in
		// the process.
		mainWebView.resumeTimers();
		
		// On the grid the address bar is cleared so it shows its hint and no old title.
		if(mainWebView.getVisibility() == View.INVISIBLE){
			urlEdit.setText("");
		}
	}

	@Override
	public void onStop() {
		// Pauses and frees the page and clears the WebView's history and cache.
		// mWebBackForwardList is kept, so back and forward still work after returning to the
		// screen.
		mainWebView.onStopSetup();
		mainWebView.stopLoading();
		mainWebView.pauseTimers();
		mainWebView.freeMemory();
		isDisplay = false;
		try {
			mainWebView.clearHistory();
			mainWebView.clearCache(false);
		} catch (Exception e) {
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The delete-done bar is attached to the WindowManager, not the layout, so it has to be
		// removed before the activity goes away.
		if (menuViewBtn != null) {
			removeDeleteOkBtn();
		}
		mSnifferSlide.release();
		mainWebView.clearCache(true);
		mainWebView.destroy();
		// A directory state of 0 is stored as -1.
		if (AppConfig.dirState == 0) {
			AppConfig.dirState = -1;
		}
		DownloadDirManager.getInstance().updateDirState(AppConfig.dirState);
		super.onDestroy();
	}

	/**
	 * Loads without clearing history, as used for page links and forward navigation.
	 */
	void loadUrl(String url) {
		loadUrl(url, false, 0);
	}

	void loadUrl(String url, int fromAction) {
		loadUrl(url, false, fromAction);
	}

	/**
	 * Shows the WebView and loads a URL. With no network it only shows a toast, before any state
	 * changes. Otherwise it clears the add-button tag (refreshBottomButtonState sets it again on a
	 * match), clears the error flag, leaves delete mode, and swaps the grid for the WebView. An
	 * empty URL stops after the swap without loading anything. The tag records clearHistory for
	 * the download listener.
	 */
	void loadUrl(String url, boolean clearHistory, int fromAction) {
		if (!ToastUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return;
		}
		add_btn.setTag(null);
		currentUrl = url;
		isError = false;
		deleteOK();
		errorView.setVisibility(View.INVISIBLE);
		keysearch_layout.setVisibility(View.INVISIBLE);
		mainGridView.setVisibility(View.INVISIBLE);
		mainWebView.setVisibility(View.VISIBLE);
		mainWebView.requestFocus();
		if(url == null || url.equals("")){
			return;
		}
		if(!url.startsWith("http")){
			url = "http://" + url;
		}
		mainWebView.stopLoading();
		mainWebView.resumeTimers(); // 暂停后执行该方法，才能加载
		mainWebView.loadUrl(url);	
		// This clears only the WebView's own history; mWebBackForwardList still holds the earlier
		// pages for the back button.
		if(clearHistory){
			try {
				mainWebView.clearHistory();
				mainWebView.clearCache(false);
			} catch (Exception e) {					
			}
		}
		mainWebView.setTag(clearHistory);
	}

	/**
	 * Marks every site as editable, so getView shows a delete button on each cell.
	 */
	void showGridDeletebtn() {// 显示每个站点item的删除按钮
		int size = siteNavigationList.size();
		for (int i = 0; i < size; i++) {
			SiteItem siteItem = siteNavigationList.get(i);
			siteItem.setEditable(true);
		}
		mSiteListAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds a "delete done" bar at the bottom of the window and turns on delete mode. The flags
	 * that let touches pass outside the bar, and keep it from taking focus, are applied only when
	 * the activity isn't finishing and has window focus; otherwise the bar keeps the flags it was
	 * added with.
	 */
	void showDeleteOkBtn() { // 显示"删除完成"按钮
		isDeleteMode = true;
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuViewBtn = (ViewGroup)layoutInflater.inflate(R.layout.bottom_button, null, true);
		LayoutParams layout = new LayoutParams();
		layout.gravity = Gravity.BOTTOM;
		layout.height = LayoutParams.WRAP_CONTENT;
		layout.width = LayoutParams.FILL_PARENT;
		layout.format = PixelFormat.TRANSLUCENT;
		
		windowManager.addView(menuViewBtn, layout);
		menuViewBtn.findViewById(R.id.delete_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOK();
			}
		});
		layout.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		if(!isFinishing() && hasWindowFocus()){
			windowManager.updateViewLayout(menuViewBtn, layout);
		}
	}

	/**
	 * The bar is removed only when delete mode is on. In every case all sites go back to
	 * non-editable and the grid gets a fresh adapter; if a saved grid state exists, the scroll
	 * position is restored.
	 */
	void deleteOK() {// 删除完成
		if(isDeleteMode){
			removeDeleteOkBtn();
		}
		
		isDeleteMode = false;
		if (siteNavigationList != null) {
			int size = siteNavigationList.size();
			for (int i = 0; i < size; i++) {
				SiteItem siteItem = siteNavigationList.get(i);
				siteItem.setEditable(false);
			}
		}
		setDefaultGridViewAdapter();
	}

	/** Takes the 删除完成 bar off the window. */
	private void removeDeleteOkBtn() {
		// menuViewBtn is set to null only after a successful remove; removal errors are swallowed.
		try {
			windowManager.removeView(menuViewBtn);
			menuViewBtn = null;
		} catch (Exception e) {
		}
	}

	private void setDefaultGridViewAdapter() {
		// Uses the application context and the same list object, so deletions made by the adapter
		// also change siteNavigationList.
		mSiteListAdapter = new SiteListAdapter(getApplicationContext(), siteNavigationList, browserHandler);
		mainGridView.setAdapter(mSiteListAdapter);
		
		if(state != null)
		mainGridView.onRestoreInstanceState(state);
	}

	private Parcelable state;

	private void showDownloadDialog(final DownData data, final boolean fromPage) {
		// Logged-in users go straight to createTask. Otherwise only the login screen opens, and
		// the link isn't kept for later.
		boolean login = UserManager.getInstance().isLoggedIn();
		if (login) {
			createTask(data, fromPage);
		} else {
			Intent intent = new Intent(BrowserActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
		}
	}

	private void doError(int errorCode){
		this.mainWebView.clearView();
		this.mainWebView.setVisibility(View.INVISIBLE);
		this.errorView.setVisibility(View.VISIBLE);
		this.keysearch_layout.setVisibility(View.INVISIBLE);

		isError = true;
		// -100 is the code onReceivedTitle uses for a not-found page title; it shows the error
		// view but isn't reported. Other codes are reported with currentUrl.
		if(errorCode != -100){
			StatsReporter.getInstance().reportEvent(errorCode, currentUrl);
		}
	}
	

	/**
	 * Shows the mark icon as on or off, both on the toolbar button and, with a smart bar, on the
	 * menu item saved in onCreateOptionsMenu.
	 */
	private void setMarkBtnBackground(boolean isMark){
		if(XlShareApplication.hasSmartBar && mMeizumenu != null){
			MenuItem item = mMeizumenu.findItem(R.id.menu_mark_btn);
			if(item != null){
				item.setIcon(isMark?R.drawable.ic_menu_mark_click:R.drawable.ic_menu_mark);
			}
		}
    	add_btn.setBackgroundResource( isMark?R.drawable.ic_browser_toolbar_collect_pressed:R.drawable.ic_browser_toolbar_collect_normal);
	}
	
	private final StatsReporter.ModuleId mCurrentId = StatsReporter.ModuleId.Browser;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dismissBtn: {
			mSnifferSlide.setVisibility(View.INVISIBLE);
			break;
		}
		case R.id.browser_web_sniffer_tipimg: {
			if (mSnifferSlide.isOpened()) {
				mSnifferSlide.close();
			} else {
				mSnifferSlide.open();
			}
			break;
		}
		case R.id.back_btn: {
			ToastUtil.dismissDialog(mDialog);
			// Going back does nothing while the screen is stopped; the loading dialog is dismissed
			// either way.
			if (isDisplay) {
				dismissSniffer();
				
				goBackForThis();
			}
			break;
		}
		case R.id.go_btn:
			// Forward loads the next URL from mWebBackForwardList through loadUrl; the button is
			// clickable only when canGoForward is true.
			if (canGoForward()) {
				mainWebView.setVisibility(View.VISIBLE);
				mainWebView.stopLoading();
				loadUrl(mWebBackForwardList.getNextUrl());
			}
			break;
		case R.id.add_btn:
			// When the current page is already a grid site, it is removed using the SiteItem that
			// refreshBottomButtonState stored in the button's tag. If the tag is null, nothing is
			// removed. The list entry is removed only after the database delete succeeds.
			String url = mainWebView.getUrl();
			if (url != null) {
				if ((mSiteListAdapter.containUrl(url))) {
					
					// 从导航首页移除
					SiteDatabase db = SiteDatabase.getInstance(BrowserActivity.this);
					add_btn.setBackgroundResource(R.drawable.ic_browser_toolbar_collect_pressed);
					
					SiteItem siteItem = (SiteItem)add_btn.getTag();
					if(siteItem != null){
						if (db.deleteSite(siteItem.getKey())) {
							siteNavigationList.remove(siteItem);
							refreshBottomButtonState();
							add_btn.setTag(null);
							ToastUtil.showToast(this, "已从导航首页移除", Toast.LENGTH_SHORT);
						}
					}
					
				} else {
					// 收藏到导航首页
					add_btn.setBackgroundResource( R.drawable.ic_browser_toolbar_collect_normal);
					if (mainWebView != null && mainWebView.getUrl() != null) {
						String result = mainWebView.getUrl().trim();
						if (result != null && !result.equals("") && !result.equals("about:blank")) {
							
							// 收藏到导航首页
							int ret = webMark.addMark(result, mainWebView.getTitle());
							if(ret != 0){
								ToastUtil.showToast(this, "添加到导航首页失败！", Toast.LENGTH_LONG);
							}
						}
					}
				}
			}
			break;
		case R.id.home_btn:
			goHomeView();
			break;
		case R.id.refresh_error_btn:
			fresh();
			break;
		case R.id.close_btn: {
			imInputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Saves the page so the next onCreate reopens it; goHomeView stores an empty value
			// instead.
			PreferenceHelper.getInstance(this).putString("browser_last_close_url", currentUrl);
			finish();
			break;
		}
		case R.id.favicon: {
			if (mainWebView.getVisibility() == View.VISIBLE) {
				mainWebView.stopLoading();
			}
		}
			break;
		case R.id.refresh_btn:
			fresh();
			break;
		default:break;
		}

	}

	/**
	 * With no network it shows a toast. On the grid it does nothing. A visible page is reloaded;
	 * from the error view, the WebView is cleared and shown again before reloading.
	 */
	private void fresh() {
		if (!ToastUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return;
		}
		if (mainGridView.getVisibility() == View.VISIBLE) {
		} else {
			if (mainWebView.getVisibility() == View.VISIBLE) {
				mainWebView.reload();
			} else {
				mainWebView.clearView();
				mainWebView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.INVISIBLE);
				mainWebView.reload();
			}
		}
	}

	private TorrentDownloadTask downloadTorrentFile;

	public void createTask(DownData data, boolean fromPage) {

		if (!ToastUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return;
		}

		if (UrlUtils.isTorrentUrl(data.path) || (data.name != null && UrlUtils.isTorrentUrl(data.name))) {
			String url = data.path;
			String torrentFileName = null;
			String fileName = data.name;

			if (fileName == null || fileName.equals("")) {
				torrentFileName = "tempTorrentFile.torrent";
			} else {
				torrentFileName = fileName;
			}
			downloadTorrentFile.download(torrentFileName, url);
			return;
		}else{
			if(UrlUtils.isThunderUrl(data.path)){
				String thunderUrl = data.path;
				thunderUrl = UrlUtils.decodeThunderUrl(thunderUrl);
				data.path = thunderUrl;
			}else if(UrlUtils.isEd2kUrl(data.path)){
				if (data.path.startsWith("ed2k://%7C")) {
                    try {
                		data.path = URLDecoder.decode(data.path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                    }
            	}
			}
		}
		
		mSnifferSlide.verifyUrl(data.path, data.name);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view handles hides an open tips list.
		if (tipsKeyword.size() > 0 && history_title.getVisibility() == View.VISIBLE
				&& tipsListView.getVisibility() == View.VISIBLE) {
			history_title.setVisibility(View.GONE);
			tipsListView.setVisibility(View.GONE);

		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		// On the grid, Back first closes open tips, then leaves delete mode, and only then
		// finishes the activity. On a page or the error view, goBackForThis decides. Other keys
		// return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mainGridView.getVisibility() == View.VISIBLE) {
				if (tipsKeyword.size() > 0 && history_title.getVisibility() == View.VISIBLE
						&& tipsListView.getVisibility() == View.VISIBLE) {
					history_title.setVisibility(View.GONE);
					tipsListView.setVisibility(View.GONE);

				} else if (isDeleteMode) {
					isDeleteMode = false;
					int size = siteNavigationList.size();
					for (int i = 0; i < size; i++) {
						siteNavigationList.get(i).setEditable(false);
					}
					removeDeleteOkBtn();
					mSiteListAdapter.notifyDataSetChanged();
				} else {
					finish();
				}
				return true;
			} else {
				return goBackForThis();
			}
		}
		return isFinish;
	}

	/**
	 * Handles Back only while the page or the error view is shown, and returns false otherwise.
	 * With earlier entries in mWebBackForwardList it loads the previous URL, tagged with action 1,
	 * and keeps history. At the first entry it blanks the WebView and returns to the grid.
	 */
	private boolean goBackForThis(){
		if (mainWebView.getVisibility() == View.VISIBLE
				|| errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.INVISIBLE);
			if (canGoBack()) {
				try {
					mainWebView.stopLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String previousUrl = mWebBackForwardList.getPreviousUrl();
				if (previousUrl != null) {
					loadUrl(previousUrl, 1);
				}
			} else {
				if(mainWebView != null){
					mainWebView.loadUrl("about:blank");
				}
				goHomeView();
			}
			return true;
		}
		return false;
	}

	/**
	 * Merges a fresh server list with the cached one and replaces the database contents. Cached
	 * sites with source 0 are matched to server sites by URL; the match takes the cached flags,
	 * and also the kind and editable state when the cached kind is 1. Other cached sites count as
	 * user sites and are kept. The result is the server list followed by the user sites; netList
	 * is changed in place. For example, cache [A, U] and server [A', B] store A' (with A's flags),
	 * B, U.
	 */
	private List<SiteItem> compareSite(List<SiteItem> cacheList, List<SiteItem> netList) {
		List<SiteItem> list = new ArrayList<SiteItem>();
		List<SiteItem> cacheSites = new ArrayList<SiteItem>();
		List<SiteItem> userSites = new ArrayList<SiteItem>();
		final int cacheSize = cacheList.size();
		for (int i = 0; i < cacheSize; i++) {
			if (cacheList.get(i).getSource() == 0) {
				cacheSites.add(cacheList.get(i));
			} else {
				userSites.add(cacheList.get(i));
			}
		}

		final int sacheSiteSize = cacheSites.size();
		for (int i = 0; i < sacheSiteSize; i++) {
			SiteItem cacheSite = cacheSites.get(i);
			final int netSize = netList.size();
			for (int j = 0; j < netSize; j++) {
				if (!(netList.get(j).getUrl().equals(cacheSite.getUrl()))) {
					continue;
				}
				netList.get(j).setFlags(cacheSite.getFlags());
				if (cacheSite.getKind() == 1) {
					netList.get(j).setKind(cacheSite.getKind());
					netList.get(j).setEditable(cacheSite.isEditable());
				}
				break;
			}
		}

		final int netSize = netList.size();
		for (int i = 0; i < netSize; i++) {
			list.add(netList.get(i));
		}
		final int userSize = userSites.size();
		for (int i = 0; i < userSize; i++) {
			list.add(userSites.get(i));
		}
		
		// 导航站点缓存到数据库 
		SiteDatabase siteDatabase = SiteDatabase.getInstance(getApplicationContext());
		// The old rows are cleared before inserting, so the database ends up holding exactly the
		// merged list. Copies are inserted, and the method returns a fresh read from the database.
		siteDatabase.clearAll();
		if (list != null) {
			final int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				SiteItem tmp = list.get(i);
				tmp.setMarkStatus(webMark.getMarkStatus(tmp.getId()));
				tmp.setTitle(tmp.getTitle());
				siteDatabase.insertSite(tmp.copy());
			}
		}
		List<SiteItem> pList = siteDatabase.getAll();	
		
		return pList;
	}

	public interface OnFinishListener {
		public void onFinishDialog(final String result);
	}

	/**
	 * Grid adapter for the navigation sites. Its list field hides the activity's field of the same
	 * name, but both point to the same list object, so deletions here change the activity's data.
	 */
	public class SiteListAdapter extends BaseAdapter {
		Logger log = new Logger(SiteListAdapter.class);

		List<SiteItem> siteNavigationList;
		private LayoutInflater inflater;
		private Bitmap jidongBitmap;
		Context mContext;
		Handler mHandler;
		SiteDatabase mSiteSuggestion;

		public SiteListAdapter(Context context, List<SiteItem> siteNavigationList, Handler mHandler) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			jidongBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
			this.siteNavigationList = siteNavigationList;
			this.mHandler = mHandler;

			mSiteSuggestion = SiteDatabase.getInstance(context);
		}

		/**
		 * Compares ignoring case, while refreshBottomButtonState compares exactly or with a
		 * trailing "/", so the two can disagree about whether a page is saved.
		 */
		public boolean containUrl(String url) {
			for (SiteItem site : siteNavigationList) {
				if (site.getUrl().equalsIgnoreCase(url)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			// A null list reports one cell, which getView then hides, so the grid is never empty
			// before the sites load.
			return siteNavigationList != null ? siteNavigationList.size() : 1;
		}

		@Override
		public SiteItem getItem(int position) {
			return (siteNavigationList != null && position < siteNavigationList.size()) ? siteNavigationList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private boolean isChanged = false;
		private int holdPosition;

		// 交换位置
		public void exchange(int startIndex, int endIndex) {
			System.out.println(startIndex + "--" + endIndex);
			holdPosition = endIndex;
			if (startIndex > endIndex) {
				int temp = endIndex;
				endIndex = startIndex;
				startIndex = temp;
			}
			SiteItem startItem = getItem(startIndex);
			SiteItem endItem = getItem(endIndex);
			siteNavigationList.set(endIndex, startItem);
			siteNavigationList.set(startIndex, endItem);
			isChanged = true;
			notifyDataSetChanged();
		}

		public void showDropItem(boolean showItem) {
		}

		public class WebsiteHolder {
			public ImageButton siteIcon;
			public TextView siteName;
			public ImageView deleteButton;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WebsiteHolder holder = null;
			if (convertView != null && convertView.getTag() instanceof WebsiteHolder) {
				holder = (WebsiteHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.site_suggest, null);
				holder = new WebsiteHolder();
				holder.siteIcon = (ImageButton) convertView.findViewById(R.id.site_icon);
				holder.siteName = (TextView) convertView.findViewById(R.id.site_name);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_site);
				convertView.setTag(holder);
			}

			if (getItem(position) != null) {
				// The site's category picks its icon background; any category not listed here uses
				// the default site background.
				if ("热门电影".equals(getItem(position).getCategory())) {
					holder.siteIcon.setBackgroundResource(R.drawable.browser_item_dianying_selector);
				} else if ("热门剧集".equals(getItem(position).getCategory())) {
					holder.siteIcon.setBackgroundResource(R.drawable.browser_item_dianshi_selector);
				} else if ("热门动漫".equals(getItem(position).getCategory())) {
					holder.siteIcon.setBackgroundResource(R.drawable.browser_item_dongman_selector);
				} else if ("IMAX".equals(getItem(position).getCategory())) {
					holder.siteIcon.setBackgroundResource(R.drawable.browser_item_imax_selector);
				} else if ("放映TV".equals(getItem(position).getCategory())) {
					holder.siteIcon.setBackgroundResource(R.drawable.browser_item_fangyi_selector);
				} else if ("人人影视".equals(getItem(position).getCategory())) {
					holder.siteIcon.setBackgroundResource(R.drawable.browser_item_yyets_selector);
				}else{
					holder.siteIcon.setBackgroundResource(R.drawable.browser_site_click);
				}
			}

			// The site with id 6 is drawn as the add-mark button and the others as normal site
			// cells; listeners are set again each time a cell is bound.
			if (getItem(position) != null && getItem(position).getId() != 6) {
				holder.siteIcon.setOnClickListener(new OnClickListener() {							
					public void onClick(View v) {
						if(isDeleteMode)return;
						come_from = 0;
						loadUrl(siteNavigationList.get(position).getUrl(), true, 0);
					}							
				});
				holder.siteIcon.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// A long press starts delete mode only when there are sites and delete
						// mode isn't already on.
						if(!(siteNavigationList != null && siteNavigationList.size() > 0) || isDeleteMode)return true;
						
						showDeleteOkBtn();
						showGridDeletebtn();
						return true;
					}
				});
				if (getItem(position).isEditable()) {
					holder.deleteButton.setVisibility(View.VISIBLE);
				} else {
					holder.deleteButton.setVisibility(View.INVISIBLE);
				}

				holder.siteName.setText(getItem(position).getCategory());
				
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getItem(position) != null) {
							// The cell is removed from the list only after the database delete
							// succeeds.
							if (mSiteSuggestion.deleteSite(getItem(position).getKey())) {
								siteNavigationList.remove(position);
								notifyDataSetChanged();
							}
						}
					}
				});
			} else if (getItem(position) != null) {
				convertView = inflater.inflate(R.layout.button, null);
				
				View markWeb = convertView.findViewById(R.id.addWebMarkBtn);
				markWeb.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Asks the activity, through its handler, to open the add-mark popup.
						Message msg = mHandler.obtainMessage();
						msg.what = DO_ADD_MARK_POP;
						msg.sendToTarget();
					}
				});
			}
			if (siteNavigationList == null) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	private boolean isDeleteMode = false;

	/**
	 * Closes the drawer before hiding it, so it isn't left open for the next time it is shown.
	 */
	private void dismissSniffer() {
		mSnifferSlide.close();		
		mSnifferSlide.setVisibility(View.GONE);
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Always returns true, so the WebView never navigates by itself. Download links go to
		 * showDownloadDialog. Other links first block network images, which onProgressChanged
		 * unblocks at 100. A link is dropped if it contains any forbidden entry anywhere in it, or
		 * if it contains one fixed redirect address. The rest go through loadUrl without clearing
		 * history.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			log.info("shouldOverrideUrlLoading=" + url);
			if (DownloadLinkChecker.getInstance().isDownloadLink(url)) {
				String name = ToastUtil.getFileNameFromUrl(url);
				name = name == null ? "" : name;

				DownData data = new DownData(name, url, 0);
				showDownloadDialog(data, false);
				log.info("shouldOverrideUrlLoading=" + url);
			} else {
				mainWebView.getSettings().setBlockNetworkImage(true);
				// The forbidden-URL manager is fetched on the first link, and its list is read
				// again on every link.
				if(mForbiddenUrlEngine == null){
					mForbiddenUrlEngine = ForbiddenUrlManager.getInstance(BrowserActivity.this);
				}
				forbiddenUrls = mForbiddenUrlEngine.getForbiddenUrls();
				if(forbiddenUrls != null){
					final int length = forbiddenUrls.size();
					for(int i = 0;i < length; i++){
						if(url.contains(forbiddenUrls.get(i).url)){
							return true;
						}
					}
				}
				
				if(url.contains("http://cs.twcczhu.com/p/redirect.php")){
					return true;
				}
				loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			log.info("onPageStarted=" + url);
			// Keeps the keyword layout hidden after an error until loadUrl clears isError.
			if(!isError){
				keysearch_layout.setVisibility(View.VISIBLE);
			}
			currentSnifferUrl = url;
			refresh_btn.setVisibility(View.INVISIBLE);		
			
			// An open drawer is closed so results from the previous page aren't left showing on
			// the new one.
			if ( mSnifferSlide.isOpened()) {
				mSnifferSlide.close();
			}
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			log.info("onPageFinished=" + url);
			refreshBottomButtonState();
			
			if(!url.equals("about:blank") && mainWebView.getVisibility() == View.VISIBLE){
				refresh_btn.setVisibility(View.VISIBLE);
				mSnifferSlide.onSniffUrlChanged(url);
			}
			if(!isError && !url.equals("about:blank")){
				StatsReporter.getInstance().reportEvent(0, url);
			}
			if (view != null) {
				if (!url.equals(getString(R.string.about_blank))) {
					if (view.getUrl() != null && view.getTitle() != null) {
						webMark.updateMark(view.getUrl(), view.getTitle());
					}
				}				
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			doError(errorCode);
		}
	}
	/**
	 * Sets the toolbar for one of three states: the error view (back on, add off), the grid (back
	 * and add off) or a page. For a page, it looks for a grid site whose URL equals the page URL
	 * or the page URL plus "/". It stores the first match in add_btn's tag for removal. The
	 * forward button follows canGoForward in all three states.
	 */
	void refreshBottomButtonState() {
		if(errorView.getVisibility() == View.VISIBLE ){
			back_btn.setBackgroundResource(R.drawable.menu_back_selector);
			add_btn.setBackgroundResource(R.drawable.ic_browser_toolbar_collect_normal);
			back_btn.setClickable(true);
			add_btn.setClickable(false);
		}else if(mainWebView.getVisibility() == View.INVISIBLE){
			back_btn.setBackgroundResource(R.drawable.ic_browser_toolbar_back_disable);
			home_btn.setBackgroundResource(R.drawable.menu_home_selector);
			add_btn.setBackgroundResource(R.drawable.ic_browser_toolbar_collect_normal);
			back_btn.setClickable(false);
			add_btn.setClickable(false);
		}else{
			back_btn.setClickable(true);
			back_btn.setBackgroundResource(R.drawable.menu_back_selector);
			add_btn.setClickable(true);
			add_btn.setBackgroundResource(R.drawable.menu_add_selector);
			String url = mainWebView.getUrl();
			if (url != null) {
				log.info("refreshBottomButtonState url=" + url);
				// This branch runs only while a page is showing, which happens after onCreate has
				// set the list to a non-null value.
				int size = siteNavigationList.size();
				for (int i = 0; i < size; i++) {
					SiteItem item = siteNavigationList.get(i);
					String itemU = item.getUrl().trim();
					log.info("refreshBottomButtonState siteurl=" + itemU);
					if (itemU.equals(url.trim())
							|| itemU.equals(url.trim() + "/")) {
						add_btn.setBackgroundResource(R.drawable.ic_browser_toolbar_collect_normal);
						add_btn.setTag(siteNavigationList.get(i));
						break;
					}
				}
			}
		}
		if (canGoForward()) {
			go_btn.setBackgroundResource(R.drawable.menu_go_selector);
			go_btn.setClickable(true);
		} else {
			go_btn.setBackgroundResource(R.drawable.ic_browser_toolbar_forward_disable);
			go_btn.setClickable(false);
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the network images blocked in shouldOverrideUrlLoading are allowed again and
			// the bar is hidden; lower values show the bar with that progress.
			if (newProgress == 100) {
				mainWebView.getSettings().setBlockNetworkImage(false);
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setProgress(newProgress);
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Shows the title in the address bar while a page or the error view is showing. Each
			// non-null title adds the WebView's URL and title to mWebBackForwardList, which is how
			// the custom back and forward history grows. A "page not found" title shows the error
			// view under code -100, which isn't reported.
			log.info("onReceivedTitle url=" + view.getUrl() + ",title=" + title);
			
			if (mainWebView.getVisibility() == View.VISIBLE
					|| errorView.getVisibility() == View.VISIBLE) {
				BrowserActivity.this.urlEdit.setText(title);
			}
			if(title != null){
				mWebBackForwardList.addEntry(view.getUrl(), title);				
			}
			if("找不到网页".equals(title)){
				doError(-100);
			}
			super.onReceivedTitle(view, title);
		}
	}

	private List<ForbiddenUrlPo> forbiddenUrls;
	
	/**
	 * Methods called by page scripts. They run on a WebView background thread, not the UI thread,
	 * so any UI work is posted with runOnUiThread.
	 */
	public class JsController {
		public static final String NameSpace = "xunleisharesniff";

		@JavascriptInterface
		public String getWebInfo() {
			return "androidClient";
		}

		@JavascriptInterface 
		public void addTask(String path, final String name) {
			if (path == null)
				path = "";
			final String taskPath = path;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean login = UserManager.getInstance().isLoggedIn();
					if (login) {
						DownData data = new DownData(name, taskPath, 0);
						createTask(data,true);
					} else {
						Intent loginIntent = new Intent(BrowserActivity.this, LoginActivity.class);
						startActivity(loginIntent);
						overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
					}
				}
			});
		}

		@JavascriptInterface
		public void showSource(String html) {
			String cacheDirPath = "CLOUDPLAY/sniffCacheFile/";
			String sdcardPath = ToastUtil.getSdCardPath();
			// Joins the paths with exactly one slash: "/sdcard" and "/sdcard/" both give
			// "/sdcard/CLOUDPLAY/sniffCacheFile/".
			if (sdcardPath.endsWith("/")) {
				cacheDirPath = sdcardPath + cacheDirPath;
			} else {
				cacheDirPath = sdcardPath + "/" + cacheDirPath;
			}

			try {
				File file = new File(cacheDirPath);
				if(!file.exists()){
					file.mkdirs();
				}
					
				String sniffCacheFile = "sniffCacheFile.html";
				sniffCacheFile = cacheDirPath + sniffCacheFile;
				File file2 = new File(sniffCacheFile);
				// The old file is deleted and recreated so the new HTML never mixes with a longer
				// earlier copy; it is written only if creation worked.
				file2.delete();
				file2.createNewFile();

				if (file2.exists()) {
					PrintWriter pw = new PrintWriter(file2);
					pw.print(html);
					pw.flush();
					pw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSnifferSlide.onSniffUrlChanged(currentSnifferUrl);
				}
			});
		}
	}

	/**
	 * Shared by the address bar, the search box and the grid, and acts only on the down event. The
	 * address bar opens urlInputDialog, with the current URL when a page is showing. The search
	 * box leaves delete mode and shows tips. The grid hides tips and the keyboard. Returning false
	 * lets each view still handle the touch normally.
	 */
	private class EditTextOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == urlEdit) {
					if (BrowserActivity.this.mainWebView.getVisibility() == View.VISIBLE) {
						urlInputDialog.show(false,BrowserActivity.this.mainWebView.getUrl());
					} else {
						urlInputDialog.show(false,null);
					}
				} else if (v == inputEdit) {
					// 如果输入框获得焦点就退出编辑状态
					if (isDeleteMode) {
						isDeleteMode = false;
						int size = siteNavigationList.size();
						for (int i = 0; i < size; i++) {
							siteNavigationList.get(i).setEditable(false);
						}
						removeDeleteOkBtn();
						mSiteListAdapter.notifyDataSetChanged();
					}
					showKeyTips();
				}else if(v == mainGridView){
					if (BrowserActivity.this.tipsKeyword.size() > 0 && BrowserActivity.this.history_title.getVisibility() == View.VISIBLE
							&& BrowserActivity.this.tipsListView.getVisibility() == View.VISIBLE) {
						BrowserActivity.this.history_title.setVisibility(View.GONE);
						BrowserActivity.this.tipsListView.setVisibility(View.GONE);
					}
					//防止输入法弹出
					BrowserActivity.this.imInputMethodManager.hideSoftInputFromWindow(BrowserActivity.this.inputEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return false;
		}
	}
	
	/**
	 * Backs the engine picker grid. Engine names "baidu" and "google" are shown with Chinese
	 * labels; other names are shown as given, and icons load through mImageLoader.
	 */
	private class SearchEngineAdapter extends BaseAdapter {
		List<SearchEnginePo> searchEngines;
		LayoutInflater mInflater;

		public SearchEngineAdapter(List<SearchEnginePo> mSearchEngin, Context mContext) {
			this.searchEngines = mSearchEngin;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return searchEngines == null ? 0 : searchEngines.size();
		}

		@Override
		public SearchEnginePo getItem(int position) {
			return searchEngines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class SearchEngineHolder {
			public ImageView searchEngineIcon;
			public TextView name;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SearchEngineHolder mSearchHolder;
			if (view == null) {
				mSearchHolder = new SearchEngineHolder();
				view = mInflater.inflate(R.layout.search_engine_item, null);
				mSearchHolder.searchEngineIcon = (ImageView) view.findViewById(R.id.imageView1);
				mSearchHolder.name = (TextView) view.findViewById(R.id.textView1);
				view.setTag(mSearchHolder);
			} else {
				mSearchHolder = (SearchEngineHolder) view.getTag();
			}

			// 初始化数据

			String name = getItem(position).getEngineName();
			if (getItem(position).getEngineName().equals("baidu")) {
				name = "百度";
			} else if (getItem(position).getEngineName().equals("google")) {
				name = "谷歌";
			}
			mSearchHolder.name.setText(name);
			mImageLoader.displayImage(searchEngines.get(position).imageurl, mSearchHolder.searchEngineIcon, options);
			return view;
		}
	}

	/**
	 * Backs the tips list straight from tipsKeyword, so it always shows the current tips. Each row
	 * shows the keyword in a search phrase and a bitmap copy of engin_icon's current image, so a
	 * newly chosen engine shows after notifyDataSetChanged.
	 */
	private class RecommendAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RecommendAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tipsKeyword == null ? 0 : tipsKeyword.size();
		}

		@Override
		public KeywordPo getItem(int position) {
			return tipsKeyword.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class SearchItemHolder {
			public ImageView searchEngineIcon;
			public TextView keyword;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchItemHolder holder = null;
			if (convertView == null) {
				holder = new SearchItemHolder();
				convertView = inflater.inflate(R.layout.tips_keyword_item, null);
				holder.searchEngineIcon = (ImageView) convertView.findViewById(R.id.search_engine_icon);
				holder.keyword = (TextView) convertView.findViewById(R.id.keyword);
				convertView.setTag(holder);
			} else {
				holder = (SearchItemHolder) convertView.getTag();
			}
			KeywordPo hisItem = getItem(position);
			holder.keyword.setText("搜索  “" + hisItem.keyword + "”");
			holder.keyword.setTextSize(dueToScreen());
			Drawable headDr = BrowserActivity.this.getResources().getDrawable(R.drawable.default_searchengine);
			// A new bitmap is drawn from the engine icon each time a row is bound.
			holder.searchEngineIcon.setImageBitmap(drawableToBitmap(engin_icon.getDrawable()));
			return convertView;
		}
	}	
	
	private class BrowserListener implements MessageHandler.MessageCallback {
		/**
		 * Every message first dismisses the loading dialog. Site-list messages merge with the
		 * cache through compareSite, re-read the database, rebuild the grid adapter and start
		 * InitSiteIcon. Mark results report come_from with action 0 (added) or 1 (already present)
		 * and show a toast.
		 */
		@Override
		public void handleMessage(Message msg) {
			ToastUtil.dismissDialog(mDialog);
			SiteDatabase mSiteSuggestion = SiteDatabase.getInstance(BrowserActivity.this);
			switch (msg.what) {
			case REFRESH_SITES:
				mSiteListAdapter.notifyDataSetChanged();
				break;
			case 2:
				log.info("LOAD_WHAT_LOCAL : " + msg.obj);
				List<SiteItem> pList = (ArrayList<SiteItem>) msg.obj;
				if (pList != null) {
					pList = compareSite(mSiteSuggestion.getCachedSites(), pList);
					
					siteNavigationList = mSiteSuggestion.getAll();
					mSiteListAdapter = new SiteListAdapter(BrowserActivity.this, siteNavigationList, browserHandler);
					mainGridView.setAdapter(mSiteListAdapter);
					mSiteListAdapter.notifyDataSetChanged();
					
					new InitSiteIcon().execute();
				}

				break;
			case 0:
				if (msg.obj != null) {
					List<SiteItem> dList = (ArrayList<SiteItem>) msg.obj;
					pList = compareSite(mSiteSuggestion.getCachedSites(), dList);
					siteNavigationList = mSiteSuggestion.getAll();
					
					mSiteListAdapter = new SiteListAdapter(BrowserActivity.this, siteNavigationList, browserHandler);
					mainGridView.setAdapter(mSiteListAdapter);
					mSiteListAdapter.notifyDataSetChanged();
					
					new InitSiteIcon().execute();
				} else {
					siteNavigationList = mSiteSuggestion.getAll();
					log.debug("size = " + siteNavigationList.size());
					if (siteNavigationList != null && siteNavigationList.size() != 0) {
						mSiteListAdapter = new SiteListAdapter(BrowserActivity.this, siteNavigationList, browserHandler);
						mainGridView.setAdapter(mSiteListAdapter);
						mSiteListAdapter.notifyDataSetChanged();
						new InitSiteIcon().execute();
					} else {
						mainXmlParser.fetch(null, 2, browserHandler, true);
					}
				}
				break;
			case ADD_WEBMARK_SUCCESS:
				// The grid is reloaded from the database and the toolbar refreshed, so the add
				// button picks up the newly saved site.
				StatsReporter.getInstance().reportAction(Integer.valueOf(0), currentUrl, Integer.valueOf(come_from));
				siteNavigationList = mSiteSuggestion.getAll();
				mSiteListAdapter = new SiteListAdapter(BrowserActivity.this, siteNavigationList, browserHandler);
				mainGridView.setAdapter(mSiteListAdapter);
				mSiteListAdapter.notifyDataSetChanged();
				refreshBottomButtonState();
				ToastUtil.showToast(BrowserActivity.this, "已添加到导航首页", Toast.LENGTH_LONG);
				break;
			case DO_ADD_MARK_EXIXT:
				StatsReporter.getInstance().reportAction(Integer.valueOf(1), currentUrl, Integer.valueOf(come_from));
				ToastUtil.showToast(BrowserActivity.this,
						"导航首页已存在该收藏",
						Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	}
}
