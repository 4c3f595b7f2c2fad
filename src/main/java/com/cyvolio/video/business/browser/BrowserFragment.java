/*
 * Runs an in-app browser with two modes: a home page showing favorite-site tiles and a search box
 * with keyword tips, and a WebView page with a collapsible panel listing media found on that page.
 * The visibility of homePageView is the mode flag. Typed, tapped or returned input goes through
 * loadUrlOrSearch, either straight to the WebView or through the current search engine. Each page
 * start asks DownloadEngine to sniff the page, and MySniffListener gathers the results on the
 * handler into sniffedVideos for the sniff list. A tapped result opens either the BT view or the
 * player. Searching needs the search engine to load first, and initActionBar must run before the
 * home page is shown.
 */
package com.cyvolio.video.business.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.video.business.browser.favorite.FavoriteSiteAdapter;
import com.cyvolio.video.business.browser.favorite.FavoriteSiteHView;
import com.cyvolio.video.business.browser.favorite.FavoriteSiteManager;
import com.cyvolio.video.business.browser.favorite.FavoriteSitePo;
import com.cyvolio.video.business.browser.forbidden.ForbiddenUrlManager;
import com.cyvolio.video.business.browser.history.HistoryUrlManager;
import com.cyvolio.video.business.browser.history.HistoryUrlPo;
import com.cyvolio.video.business.browser.keywords.KeywordHView;
import com.cyvolio.video.business.browser.keywords.KeywordManager;
import com.cyvolio.video.business.browser.keywords.KeywordPo;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;
import com.cyvolio.video.business.browser.searchengine.SearchEnginePo;
import com.cyvolio.video.business.browser.sniff.ISniffListener;
import com.cyvolio.video.business.browser.sniff.SnifferHView;
import com.cyvolio.video.business.browser.sniff.SnifferManager;
import com.cyvolio.video.business.browser.sniff.SnifferVideoPo;
import com.cyvolio.video.business.mine.vodplay.VodplayBtFragment;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.UrlUtil;
import com.cyvolio.video.support.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrowserFragment extends BaseFragment {

    private Logger logger = Logger.getLogger(BrowserFragment.class);
    private FavoriteSiteManager favoriteManager;
    private HolderViewAdapter keywordAdapter;
    private ForbiddenUrlManager forbiddenManager;
    private KeywordManager keywordManager;
    private SearchEngineManager searchEngineManager;
    private SearchEngineSelectWindow engineSelectWindow;
    private FavoriteSiteAdapter favoriteAdapter;
    private HistoryUrlManager historyManager;
    private HolderViewAdapter sniffAdapter;

    /**
     * The handler is bound to the looper of the thread that creates the fragment. Sniff callbacks
     * post through it, so sniffedVideos and the sniff views are changed only there. onDestroy
     * drops any posts still pending.
     */
    private Handler handler = new Handler();
    /**
     * This one list is cleared at each page start, appended to by posted finds, and handed to
     * sniffAdapter when the sniff finishes.
     */
    private List<SnifferVideoPo> sniffedVideos = new ArrayList<>();

    /**
     * Filled by BrowserFragment$$ViewInjector. refreshButton, closeButton and urlInput below are
     * instead taken from the action bar's custom view in initActionBar.
     */
    ProgressBar progressBar;
    View homePageView;
    ImageView searchEngineIcon;
    Button searchButton;
    GridView favoritesGrid;
    EditText searchInput;
    ListView searchTipsList;

    View browserView;
    SniffWebView webView;

    View sniffView;
    TextView sniffTitle;
    ListView sniffList;
    ImageView sniffArrow;

    ImageButton backButton;
    ImageButton forwardButton;
    ImageButton favoriteButton;
    ImageButton homeButton;
    ImageView refreshButton;

    TextView closeButton;
    EditText urlInput;

    /**
     * Sniff panel state: 1 means the list is expanded, 2 means the panel is hidden, 3 means only
     * the title bar shows. It starts at 2 and is written only inside the runnable that
     * switchSniffPanel posts.
     */
    private int panelState = 2;

    /**
     * Navigation source for statistics: -1 means unknown and suppresses the report in addFavorite,
     * 0 follows a favorite tile, 2 follows a search. Otherwise it takes the come_from extra
     * returned by UrlInputFragment.
     */
    private int navSource = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteManager = FavoriteSiteManager.getInstance(getActivity());
        forbiddenManager = ForbiddenUrlManager.getInstance(getActivity());
        searchEngineManager = SearchEngineManager.getInstance(getActivity());
        historyManager = HistoryUrlManager.getInstance(getActivity());
        keywordManager = KeywordManager.getInstance(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_browser);
    }

    @Override
    public void initViewProperty() {
        // This must come first. setHomePageVisible clears urlInput and hides refreshButton, and
        // both are assigned only in initActionBar.
        initActionBar();
        setHomePageVisible(true);
        // The URL bar is not edited in place. Taps reach its click listener, which opens
        // UrlInputFragment.
        urlInput.setFocusable(false);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        refreshButton.setImageResource(R.drawable.ic_footer_renovate);
        // Returning false leaves the touch to the EditText for focus and cursor. Tips appear only
        // once an engine is loaded; otherwise isSearchEngineReady shows a toast.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSearchEngineReady()) {
                    showKeywordTips();
                }
                return false;
            }
        });
        // The button stays disabled until onSearchEngineLoaded enables it.
        searchButton.setEnabled(false);
    }

    private void initActionBar() {
        // The cast requires the host activity to be an ActionBarActivity.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.browser_action_bar);
        View customView = actionBar.getCustomView();
        closeButton = (TextView) customView.findViewById(R.id.bt_action);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        urlInput = (EditText) customView.findViewById(R.id.et_url);
        urlInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the home page the bundle stays null, so UrlInputFragment opens without a URL.
                // Request code 1 is what onActivityResult checks for.
                Bundle bundle = null;
                if (!isHomePageVisible()) {
                    bundle = new Bundle();
                    bundle.putString("url", webView.getUrl());
                }
                SharedFragmentActivity.startFragmentActivityForResult(BrowserFragment.this, UrlInputFragment.class, 1, bundle);
            }
        });
        refreshButton = (ImageView) customView.findViewById(R.id.ib_fresh_cancel);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {

        favoriteAdapter = new FavoriteSiteAdapter(getActivity());
        favoriteAdapter.setHolderViewClass(FavoriteSiteHView.class);
        loadFavoriteSites();

        keywordAdapter = new HolderViewAdapter(getActivity());
        keywordAdapter.setHolderViewClass(KeywordHView.class);
        searchTipsList.setAdapter(keywordAdapter);

        sniffAdapter = new HolderViewAdapter(getActivity());
        // The static reference is set before the adapter builds any SnifferHView rows, and
        // onDestroy sets it back to null.
        SnifferHView.sFragment = this;
        sniffAdapter.setHolderViewClass(SnifferHView.class);
        sniffList.setAdapter(sniffAdapter);

        searchEngineManager.setSearchEngineListener(new SearchEngineManager.SearchEngineListener() {
            @Override
            public void onSearchEngineLoaded() {
                // The callback is moved to the UI thread because it changes views. The engine
                // select window is created only here, which is why showSearchEngineSelectWindow
                // checks it for null.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchButton.setEnabled(true);
                        SearchEnginePo searchEngine = searchEngineManager.getCurrentSearchEngine();
                        ImgLoader.getInstance().displayImage(searchEngine.imageurl, searchEngineIcon);
                        engineSelectWindow = new SearchEngineSelectWindow(getActivity());
                        engineSelectWindow.loadEngines();
                    }
                });
            }
        });

        // Sniff finds and completion for pages started in onPageStarted arrive through
        // MySniffListener.
        DownloadEngine.getInstance().setSniffListener(new MySniffListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the static reference and both listeners, and removing pending posts, keeps
        // later callbacks from reaching this fragment's views.
        SnifferHView.sFragment = null;
        searchEngineManager.setSearchEngineListener(null);
        DownloadEngine.getInstance().setSniffListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    void goBack() {
        // Back first collapses an expanded sniff list (state 1 becomes 3), then steps back in
        // WebView history, and with no history returns to the home page. panelState reflects a
        // switch only after its post has run.
        if (panelState == 1) {
            switchSniffPanel(3);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            goHome();
        }
    }

    void goForward() {
        webView.goForward();

    }

    void goHome() {
        // Reloads the favorites so that tiles added on pages or deleted in edit mode show up.
        // Showing the home page also clears the URL bar and the web content.
        loadFavoriteSites();
        setHomePageVisible(true);
    }

    void addFavorite() {
        // Works only while a page is shown. saveIfAbsent returns true for a new entry, and the
        // report code is then 0, or 1 for a duplicate. No report is sent while navSource is -1.
        if (!isHomePageVisible()) {
            FavoriteSitePo favorite = new FavoriteSitePo();
            favorite.url = webView.getUrl();
            favorite.title = webView.getTitle();
            boolean added =favoriteManager.saveIfAbsent(favorite);
            if(added){
                favoriteAdapter.notifyDataSetChanged();
                ToastUtil.showToast(getActivity(), "已添加到导航首页");
            } else {
                ToastUtil.showToast(getActivity(), "导航首页已存在该收藏");
            }

            if (-1 != navSource) {
                StatisticalReport.getInstance().reportBrowserMark(added ? 0 : 1, webView.getUrl(), navSource);
            }
        }
    }

    void onFavoriteSiteClick(int position) {
        if (null != favoriteAdapter) {
            // In delete mode a tap removes the tile and reloads the grid; otherwise the tile's URL
            // is opened. navSource is set after loadUrlOrSearch, so a tile whose text is not a
            // URL, which searchKeyword marks as 2, still ends as 0.
            if (favoriteAdapter.getDelMode()) {
                favoriteAdapter.deleteItem(position);
                loadFavoriteSites();
            } else {
                FavoriteSitePo favorite = (FavoriteSitePo) favoriteAdapter.getItemPo(position);
                loadUrlOrSearch(favorite.url);
                navSource = 0;
            }
        }
    }

    boolean enterEditMode() {
        // Returns true only when delete mode is switched on. If it is already on, false leaves the
        // long press unconsumed.
        if (!favoriteAdapter.getDelMode()) {
            favoriteAdapter.setDelMode(true);
            return true;
        }
        return false;
    }

    private void exitEditMode() {
        favoriteAdapter.setDelMode(false);
    }

    void performSearch() {
        // The text is trimmed, so input of only spaces becomes empty, and searchKeyword ignores
        // empty input.
        if (isSearchEngineReady()) {
            String keyword = searchInput.getText().toString().trim();
            searchKeyword(keyword);
        }
    }

    void showSearchEngineSelectWindow() {
        // Does nothing until the search engine has loaded and the window exists.
        if (isSearchEngineReady() && engineSelectWindow != null) {
            engineSelectWindow.showAsDropDown(searchEngineIcon);
        }
    }

    void onSearchTextChanged() {
        // Tips are loaded here and again inside showKeywordTips when the list was hidden. The
        // button background uses the untrimmed length, so a single space counts as text.
        String keyword = searchInput.getText().toString();
        loadKeywordTips(keyword);
        showKeywordTips();

        if (keyword != null && keyword.length() > 0) {
            searchButton.setBackgroundResource(R.drawable.browser_search_bt_bg_opposite);
        } else {
            searchButton.setBackgroundResource(R.drawable.browser_search_bt_bg);
        }
    }

    void onKeywordItemClick(int position) {
        KeywordPo keyword = (KeywordPo) keywordAdapter.getItemPo(position);
        // id -1 marks the clear row that loadKeywordTips appends. After clearing, the tips are
        // reloaded for the current text. Both branches then hide the tips.
        if (keyword.id == -1) { //clear recent search
            keywordManager.clearKeywords();
            loadKeywordTips(searchInput.getText().toString());
        } else {
            searchKeyword(keyword.keyword);
        }
        hideKeywordTips();
    }

    void onSniffListTitleClick() {
        // Toggles between the expanded state (1) and the collapsed state (3), based on whether the
        // list is currently gone.
        if (sniffList.getVisibility() == View.GONE) {
            switchSniffPanel(1);
        } else {
            switchSniffPanel(3);
        }
    }

    void onSniffViewClose() {
        // Hides the whole panel (state 2). The next page start shows it collapsed again through
        // its sniff task.
        switchSniffPanel(2);
    }

    void onSniffListItemClick(int position) {
        final SnifferVideoPo video = (SnifferVideoPo) sniffAdapter.getItemPo(position);
        String path = video.path;


        String infoHash = null;
        if (video != null && path.contains("bt://")) {
            infoHash = path.replace("bt://", "");
        } else if (path != null && path.contains("magnet")) {
            infoHash = UrlUtil.getMagnetHash(path);
        }

        // Without a hash the item plays directly, after checkOrderPlay confirms; cancel does
        // nothing. With a hash, VodplayBtFragment opens with infoHash and from set to 5.
        if (infoHash == null) {
            UnicomControll.getInstance().checkOrderPlay(getActivity(), new OnNetWarnDialogClickLisener() {
                @Override
                public void onConfirm() {
                    PlayerLauncherHelper.playSnifferVideo(getActivity(), video);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("infoHash", infoHash);
            bundle.putInt("from", 5);
            SharedFragmentActivity.startFragmentActivity(getActivity(), VodplayBtFragment.class, bundle);
        }

    }

    /**
     * Looks up the item by adapter position, shows the filename from the callback in a toast, and
     * refreshes the list on the UI thread.
     */
    public void addSniffToFavorite(int position) {
        SnifferVideoPo video = (SnifferVideoPo) sniffAdapter.getItemPo(position);
        SnifferManager.getInstance(getActivity()).addFavorite(video, new SnifferManager.AddFavoriteListener() {
            @Override
            public void onFavoriteAdded(int i, String filename) {
                ToastUtil.showToast(getActivity(), filename);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sniffAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the URL bar (request code 1) with data are handled. navSource is read
        // from come_from, defaulting to -1, before the load so the load is attributed to it.
        if (requestCode == 1) {
            if (null != data) {
                String url = data.getStringExtra("url");
                navSource = data.getIntExtra("come_from", -1);
                loadUrlOrSearch(url);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in order: close open tips, then go back while a page shows, then leave
        // delete mode on the home page, and only then use the default. Returns true whenever back
        // was consumed here.
        if (!hideKeywordTips()) {
            if (!isHomePageVisible()) {
                goBack();
            } else {
                if (favoriteAdapter.getDelMode()) { //切出编辑状态
                    exitEditMode();
                } else {
                    return super.onBackPressed();
                }
            }
        }
        return true;
    }

    private void loadFavoriteSites() {
        // The null cast selects the createDataTask overload that takes a DataTaskListener. When
        // the favorites arrive, the data is set and the adapter is attached to the grid again.
        favoriteManager.loadFavorites(createDataTask((DataTask.DataTaskListener) null), new FavoriteSiteManager.FavoriteLoadListener() {
            @Override
            public void onFavoritesLoaded(List<FavoriteSitePo> favorites) {
                favoriteAdapter.setData(favorites);
                favoritesGrid.setAdapter(favoriteAdapter);
            }
        });
    }

    private void setHomePageVisible(boolean visible) {
        if (visible) {
            // Returning home clears the URL bar, empties the WebView and hides refresh. The
            // toolbar update comes after the visibility change because updateToolbarButtons reads
            // it.
            urlInput.getText().clear();
            webView.clearContent();
            refreshButton.setVisibility(View.GONE);
            browserView.setVisibility(View.GONE);
            homePageView.setVisibility(View.VISIBLE);
        } else {
            browserView.setVisibility(View.VISIBLE);
            homePageView.setVisibility(View.GONE);
        }
        updateToolbarButtons();
    }

    private boolean isHomePageVisible() {
        // Home-page visibility is the single mode flag read throughout the fragment.
        return homePageView.getVisibility() == View.VISIBLE;
    }

    private void loadUrlOrSearch(String url) {
        if (isHomePageVisible()) {
            setHomePageVisible(false);
        }
        if (UrlUtil.isUrl(url)) {
            if (!UrlUtil.hasScheme(url)) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        } else {
            searchKeyword(url);
        }
    }

    private void searchKeyword(String keyword) {
        // Null or empty keywords are ignored. The keyword is saved to history, turned into a URL
        // by the current engine and loaded through loadUrlOrSearch, with navSource set to 2 first.
        if (!TextUtils.isEmpty(keyword)) {
            ViewUtil.hideSoftInput(searchInput);
            keywordManager.addKeyword(new KeywordPo(keyword));
            SearchEnginePo searchEngine = searchEngineManager.getCurrentSearchEngine();
            String url = searchEngine.getUrlByKeyword(keyword);
            navSource = 2;
            loadUrlOrSearch(url);
        }
    }

    private void showKeywordTips() {
        // Tips are loaded only when the list turns visible, so repeated touches do not reload
        // them.
        if (searchTipsList.getVisibility() != View.VISIBLE) {
            searchTipsList.setVisibility(View.VISIBLE);
            loadKeywordTips(searchInput.getText().toString());
        }

    }

    private boolean hideKeywordTips() {
        // Returns true only if the list was actually hidden, which is how onBackPressed knows back
        // was consumed.
        if (searchTipsList.getVisibility() != View.GONE) {
            searchTipsList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }


    private void loadKeywordTips(String keyword) {
        // Non-empty matches get a trailing clear row with id -1, so 3 matches give 4 rows. No
        // matches give an empty list with no clear row.
        List<KeywordPo> keywordPos = keywordManager.searchKeywords(keyword);

        if (keywordPos.size() > 0) {
            KeywordPo clearBtn = new KeywordPo();
            clearBtn.id = -1;//a flag to identify the item is for clear
            keywordPos.add(clearBtn);
        }
        keywordAdapter.setData(keywordPos);
        keywordAdapter.notifyDataSetChanged();
    }

    private void updateToolbarButtons() {
        // Back is enabled on any page because goBack falls back to the home page. Forward follows
        // the WebView history.
        if (isHomePageVisible()) {
            backButton.setEnabled(false);
            forwardButton.setEnabled(false);
            favoriteButton.setEnabled(false);
            homeButton.setEnabled(false);
        } else {
            backButton.setEnabled(!isHomePageVisible());
            forwardButton.setEnabled(webView.canGoForward());
            favoriteButton.setEnabled(true);
            homeButton.setEnabled(true);
        }
    }

    private void switchSniffPanel(final int panel) {

        // Posting to sniffView lets background threads call this, as onPageStarted's task does,
        // and runs the view changes on the UI thread. A value other than 1 to 3 changes no views
        // but is still stored in panelState.
        sniffView.post(new Runnable() {
            @Override
            public void run() {

                switch (panel) {
                    case 1:
                        sniffView.setVisibility(View.VISIBLE);
                        sniffList.setVisibility(View.VISIBLE);
                        sniffArrow.setImageResource(R.drawable.arrow_down);
                        break;
                    case 2:
                        sniffView.setVisibility(View.GONE);
                        break;
                    case 3:
                        sniffView.setVisibility(View.VISIBLE);
                        sniffList.setVisibility(View.GONE);
                        sniffArrow.setImageResource(R.drawable.arrow_up);
                        break;
                }

                panelState = panel;
            }
        });
    }

    private boolean isSearchEngineReady() {
        // Besides returning false, it shows a loading toast as a side effect.
        if (searchEngineManager.getCurrentSearchEngine() == null) {
            ToastUtil.showToast(getActivity(), "正在加载搜索引擎");
            return false;
        }
        return true;
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * hasError holds for the current load only: it is reset in onPageStarted, set in
         * onReceivedError, and suppresses the page report in onPageFinished.
         */
        boolean hasError;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returning true keeps the WebView from navigating on its own. Allowed URLs are
            // loaded here with network images blocked until progress reaches 100, and a forbidden
            // URL is dropped so the page stays.
            if (!forbiddenManager.isForbidden(url)) {
                view.getSettings().setBlockNetworkImage(true);
                view.loadUrl(url);
                logger.debug("load url:" + url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logger.debug("onPageFinished");
            progressBar.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            // Only error-free loads other than about:blank are reported.
            if(!hasError) {
                if(!url.equals("about:blank"))
                StatisticalReport.getInstance().reportBrowser(0, url);
            }
            updateToolbarButtons();
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ViewUtil.hideSoftInput(view);
            hasError = false;
            logger.debug("onPageStarted");
            refreshButton.setVisibility(View.GONE);
            urlInput.setText(url);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);

            // Each page start discards the previous results and starts a DownloadEngine sniff off
            // the UI thread. When that request returns, the panel is collapsed to its title (3),
            // even if it had been closed.
            sniffedVideos.clear();
            sniffTitle.setText("正在搜寻该页面下视频资源...");
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // res is only logged. Found videos arrive later through MySniffListener.
                    int res = DownloadEngine.getInstance().getDownloadUrlFormWebpage(url);
                    logger.debug("sniff request res:" + res);
                    switchSniffPanel(3);
                    return null;
                }
            }.execute();

            updateToolbarButtons();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;
            logger.debug("onReceivedError errorCode:" + errorCode + ", description:" + description + ", description:" + description);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            logger.debug("newProgress:" + newProgress);
            // Reaching 100 lifts the image block set in shouldOverrideUrlLoading.
            if (newProgress == 100) {
                view.getSettings().setBlockNetworkImage(false);
            }
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            logger.debug("title:" + title);
            // Each received title is stored in history together with the WebView's current URL.
            historyManager.addHistory(new HistoryUrlPo(title, view.getUrl()));
        }
    }

    private class MySniffListener implements ISniffListener {
        @Override
        public void onSniffFinished(int i, boolean b, final String s) {
            // On the handler, the accumulated list goes to the adapter, the title switches to the
            // no-resource text when nothing was found, and the count is reported with s.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sniffAdapter.setData(sniffedVideos);
                    sniffAdapter.notifyDataSetChanged();
                    if (sniffedVideos.size() == 0) {
                        sniffTitle.setText(R.string.sniff_title_no_resource);
                    }
                    StatisticalReport.getInstance().reportBrowserXt(String.valueOf(sniffedVideos.size()), s);
                }
            });
        }

        @Override
        public void onSniffVideoFound(int res1, int res2, int res3, int res4, long resSize, String resDisplayName, String resUrl) {
            // Runs on the calling thread. Only the list change and the title update are posted.
            final SnifferVideoPo video = new SnifferVideoPo();
            video.name = resDisplayName;
            video.path = resUrl;
            video.size = resSize;
            // Only playable videos are kept; each is added and the header count refreshed on the
            // handler as it is found.
            if (isPlayableVideo(video)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sniffedVideos.add(video);
                        sniffTitle.setText(getResources().getString(R.string.sniff_title_has_resource, sniffedVideos.size()));
                    }
                });
            }
        }

        private boolean isPlayableVideo(SnifferVideoPo video) {
            // Codes 0, 3, 11, 12 and 13 count as playable. For example, an item matching nothing
            // gets 14 and is dropped, and an item without a name gets 4 and is dropped.
            int photoType = classifyVideo(video);
            boolean playable = photoType == 0 || photoType == 3 || photoType == 11 || photoType == 12 || photoType == 13;
            return playable;
        }

        /**
         * Returns the resource type code matched by the url or the name; 4 when either is missing.
         */
        private int classifyVideo(SnifferVideoPo video) {
            // Both strings are lowercased with Locale.US so matching does not depend on the device
            // locale. Types are tried from 0 to 13 and the first match in either the URL or the
            // name wins. A type-4 match has no branch of its own and keeps the starting 4, and no
            // match at all gives 14.
            int ret = 4;
            if (video.path != null && video.name != null) {
                String lowerUrl = video.path.toLowerCase(Locale.US);
                String lowerName = video.name.toLowerCase(Locale.US);
                if (!UrlUtil.isResourceType0(lowerUrl) && !UrlUtil.isResourceType0(lowerName)) {
                    if (!UrlUtil.isResourceType1(lowerUrl) && !UrlUtil.isResourceType1(lowerName)) {
                        if (!UrlUtil.isResourceType2(lowerUrl) && !UrlUtil.isResourceType2(lowerName)) {
                            if (!UrlUtil.isResourceType3(lowerUrl) && !UrlUtil.isResourceType3(lowerName)) {
                                if (!UrlUtil.isResourceType4(lowerUrl) && !UrlUtil.isResourceType4(lowerName)) {
                                    if (!UrlUtil.isResourceType5(lowerUrl) && !UrlUtil.isResourceType5(lowerName)) {
                                        if (!UrlUtil.isResourceType6(lowerUrl) && !UrlUtil.isResourceType6(lowerName)) {
                                            if (!UrlUtil.isResourceType7(lowerUrl) && !UrlUtil.isResourceType7(lowerName)) {
                                                if (!UrlUtil.isResourceType8(lowerUrl) && !UrlUtil.isResourceType8(lowerName)) {
                                                    if (!UrlUtil.isResourceType9(lowerUrl) && !UrlUtil.isResourceType9(lowerName)) {
                                                        if (!UrlUtil.isResourceType10(lowerUrl) && !UrlUtil.isResourceType10(lowerName)) {
                                                            if (!UrlUtil.isResourceType11(lowerUrl) && !UrlUtil.isResourceType11(lowerName)) {
                                                                if (!UrlUtil.isResourceType12(lowerUrl) && !UrlUtil.isResourceType12(lowerName)) {
                                                                    ret = !UrlUtil.isResourceType13(lowerUrl) && !UrlUtil.isResourceType13(lowerName) ? 14 : 13;
                                                                } else {
                                                                    ret = 12;
                                                                }
                                                            } else {
                                                                ret = 11;
                                                            }
                                                        } else {
                                                            ret = 10;
                                                        }
                                                    } else {
                                                        ret = 9;
                                                    }
                                                } else {
                                                    ret = 8;
                                                }
                                            } else {
                                                ret = 7;
                                            }
                                        } else {
                                            ret = 6;
                                        }
                                    } else {
                                        ret = 5;
                                    }
                                }
                            } else {
                                ret = 3;
                            }
                        } else {
                            ret = 2;
                        }
                    } else {
                        ret = 1;
                    }
                } else {
                    ret = 0;
                }
            }

            return ret;
        }
    }
}
