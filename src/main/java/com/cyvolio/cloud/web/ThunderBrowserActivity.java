/*
 * Runs an in-app browser screen that loads web pages, shows resources detected on a page in a
 * panel, and turns thunder, ed2k and direct file links into download tasks. onCreate and
 * onNewIntent both pass the intent to handleIntent. It picks one path from the extras: a sniffer
 * page, the sniffer MIME type, the sniffResult flag with the static pending list, or a plain URL.
 * Addresses typed in the address bar go through enterUrlEditMode, submitUrl and exitUrlEditMode,
 * which add and remove the text watcher and swap the toolbar icons. A requested address is stored
 * in currentUrl, urlChanged is set, and a TranscodeRequest is sent with handler, while saveHistory
 * reads transcodeCache and those URL fields when it records a visit.
 */
package com.cyvolio.cloud.web;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvolio.cloud.app.SnifferReportBean;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.anim.ActivityTransition;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.TimeFormatUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;
import com.cyvolio.cloud.member.login.net.FavoriteSyncManager;
import com.cyvolio.cloud.model.FavoriteItem;
import com.cyvolio.cloud.model.FavoriteStore;
import com.cyvolio.cloud.model.HistoryItem;
import com.cyvolio.cloud.model.HistoryManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.protocol.transcode.TranscodeInfo;
import com.cyvolio.cloud.model.protocol.transcode.TranscodeRequest;
import com.cyvolio.cloud.notification.pushmessage.download.PushDownloadInfo;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.url.DownloadUrlMatcher;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.cloud.web.core.ViewState;
import com.cyvolio.cloud.web.core.WebHelper;
import com.cyvolio.cloud.web.core.WebViewCallback;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThunderBrowserActivity extends ThunderTask
{
  static final String TAG = ThunderBrowserActivity.class.getSimpleName();
  /**
   * Hand-off list from another screen; the sniffResult path of handleIntent takes it and sets it
   * back to null, so one list is used by one intent only.
   */
  public static ArrayList<DownData> pendingSnifferList = null;
  ThunderWebView webView = null;
  ImageButton backButton = null;
  ImageButton forwardButton = null;
  ImageButton favoriteButton = null;
  ImageButton menuButton = null;
  ImageView homeIcon = null;
  ImageView searchIcon = null;
  public ProgressBar progressBar = null;
  public EditText urlEditText = null;
  private ImageView clearUrlButton = null;
  LinearLayout slideLayout = null;
  AutoCompleteView autoCompleteView;
  Button goButton;

  /**
   * True while the address bar is being edited; onBackPressed leaves edit mode instead of
   * navigating while it is set.
   */
  boolean searchMode = false;
  /**
   * Read from the "from_where" extra; when true, pressing back with no page history also opens
   * MainTabActivity.
   */
  private boolean fromWhere = false;

  boolean autoLoad = true;
  /**
   * The "url" extra of the last intent; setUrlText blanks the address bar when the text equals it,
   * with or without a trailing slash.
   */
  private String startUrl = null;
  String originUrl = null;
  /**
   * Address last requested by the user or an intent; onBackPressed clears it, and saveHistory
   * records it instead of the page URL when the two differ.
   */
  String currentUrl = null;
  /**
   * URL from the plain-URL intent path; saveHistory skips pages equal to it without its trailing
   * slash, and setUrlText blanks the bar for it.
   */
  private String loadedUrl = null;
  /**
   * Set to true each time a new address is requested, together with a transcode lookup.
   */
  boolean urlChanged = true;
  /**
   * Replaced only when the "intent_key_start_from" extra is a WebPage; homepage resets the web
   * history, and the value also picks the task fromCode.
   */
  WebPage startFrom = WebPage.unknow;
  /**
   * "first_entry" extra, 0 when absent; copied to the result panel flags and the web view, and as
   * a boolean into sniffer task parameters.
   */
  int firstEntry = 0;
  String pageUrl = null;
  String tempUrl = null;
  /**
   * Transcode results keyed by the web view's request URL; saveHistory only reads from it.
   */
  Map<String, TranscodeInfo> transcodeCache = new HashMap();

  /**
   * Resources currently in the result panel; every new list clears it first, so the panel only
   * ever shows the latest list.
   */
  private List<DownData> snifferList = new ArrayList();
  DetectedResourcePanel resultPanel;
  /**
   * Reset to null in onCreate and set only on the sniffer-page path, with createFrom 5.
   */
  TaskParams taskParams = null;
  private WebViewCallback webViewCallback = new BrowserWebViewCallback(this);

  private View.OnClickListener clickListener = new ToolbarClickListener(this);
  private MessageListener taskListener = new TaskEventListener(this);

  private DownloadEntranceController entranceHelper;
  WebHelper webController;
  DownloadEntranceView downloadEntrance;
  private CommonLoadingDialog loadingDialog;
  /**
   * Field initializers run in textual order, so taskListener is already built when this handler
   * wraps it; it is passed to every task creation and transcode request here.
   */
  Handler handler = new WeakListenerHandler(this.taskListener);

  /**
   * Attached only while the address bar is in edit mode and removed again by exitUrlEditMode.
   */
  TextWatcher urlWatcher = new UrlTextWatcher(this);

  @Override
  public void finish()
  {
    super.finish();
    // The close animation is started after finish so the transition runs while the screen leaves.
    ActivityTransition.playCloseAnimation(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 12 returning RESULT_OK (-1) carries the chosen address in the "URL" extra; any
    // other result code leaves the page as it is.
    if (requestCode == 12) {
      if (resultCode == -1) {
        String imgUrl = data.getExtras().getString("URL");
        if ((imgUrl.startsWith("thunder://")) || (imgUrl.startsWith("ed2k://")) || (imgUrl.startsWith("http://thunder://")) || (imgUrl.startsWith("http://ed2k://")))
        {
          String downUrl = imgUrl;
          if (downUrl.startsWith("http://")) {
            downUrl = downUrl.substring(7);
          }

          createLocalTask(downUrl, null, 0L, null, null, null, 1, new TaskParams(3, downUrl, null), this.handler, false);
          // With no page to go back to, the screen has nothing to show, so it closes after the
          // task is created.
          if (!this.webView.canGoBack()){
            finish();
          }
          return;
        }
        WebLauncher.getInstance();
        // Other addresses are normalized, stored as currentUrl and sent for transcode lookup;
        // favoriting stays disabled until enabled again by other code.
        String formatUrl = WebLauncher.formatUrl(imgUrl);
        this.currentUrl = formatUrl;
        this.urlChanged = true;
        obtainTranscodeInfo(formatUrl);
        showUrl(formatUrl);
        setFavoriteEnabled(false);
      } else if (TextUtils.isEmpty(this.currentUrl)) {
            finish();
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed()
  {
    // Steps run in priority order: full-screen custom view, then edit mode, then page history, and
    // finish only when none applies.
    this.webController.dismiss();
    if (this.webView.isCustomViewShowing()) {
      this.webView.hideCustomView();
    } else if (this.searchMode) {
      exitUrlEditMode();
    } else {
      // Cleared so saveHistory records the URL of the page reached by going back, not the last
      // typed address.
      this.currentUrl = null;
      if ((this.resultPanel instanceof DetectedResourcePanel)) {
        this.resultPanel.hidePanel();
      }
      if (this.webView.canGoBack()) {
        applyWebState(ViewState.show_webview);
        this.webView.goBack();
      } else {
          finish();
        // After finishing, a caller that set from_where gets the main tab screen with the
        // "thunder" tab.
        if (fromWhere)
        {
          MainTabActivity.start(this, "thunder", null);
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.thunder_browser);
    this.taskParams = null;
    Intent intent = getIntent();
    if (intent != null) {
      // Read before the panel and web view are set up, because both receive this value.
      this.firstEntry = intent.getIntExtra("first_entry", 0);
    }
    this.webView = ((ThunderWebView)findViewById(R.id.thunder_web_view));
    this.menuButton = ((ImageButton)findViewById(R.id.browser_bottom_btn_switch));
    this.goButton = ((Button)findViewById(R.id.browser_cancel_enter_button));
    this.progressBar = ((ProgressBar)findViewById(R.id.browser_web_progress));
    this.urlEditText = ((EditText)findViewById(R.id.browser_web_search_text));
    this.clearUrlButton = ((ImageView)findViewById(R.id.bt_addressinput_btn_cancel));
    this.homeIcon = ((ImageView)findViewById(R.id.browser_web_top_back_btn));
    this.searchIcon = ((ImageView)findViewById(R.id.browser_top_refresh_btn));
    this.backButton = ((ImageButton)findViewById(R.id.browser_bottom_btn_back));
    this.forwardButton = ((ImageButton)findViewById(R.id.browser_bottom_btn_forward));
    this.favoriteButton = ((ImageButton)findViewById(R.id.browser_bottom_btn_favorite));
    this.autoCompleteView = ((AutoCompleteView)findViewById(R.id.thunder_browser_autocompleteview));
    this.slideLayout = ((LinearLayout)findViewById(R.id.browser_web_bottomlayout));
    // Hidden until showMenuPanel animates it in.
    this.slideLayout.setVisibility(View.GONE);
    // The callback is attached before init so events from initialization reach it.
    this.webView.setWebViewCallback(this.webViewCallback);
    this.webView.init();
    this.webView.requestFocus();
    this.autoCompleteView.bind(this.urlEditText, this.goButton, this.clearUrlButton);
    this.autoCompleteView.setOnSuggestItemListener(new SuggestItemListener(this));
    this.menuButton.setOnClickListener(this.clickListener);
    this.goButton.setOnClickListener(this.clickListener);
    this.clearUrlButton.setOnClickListener(this.clickListener);
    this.searchIcon.setOnClickListener(this.clickListener);
    this.favoriteButton.setOnClickListener(this.clickListener);
    this.homeIcon.setOnClickListener(this.clickListener);
    this.forwardButton.setOnClickListener(this.clickListener);
    this.backButton.setOnClickListener(this.clickListener);

    // Back, forward and menu start disabled; updateNavButtons enables back and forward once the
    // web view has history.
    this.backButton.setEnabled(false);
    this.forwardButton.setEnabled(false);
    this.menuButton.setEnabled(false);
    this.urlEditText.setFocusableInTouchMode(true);
    this.urlEditText.setOnTouchListener(new UrlEditTouchListener(this));
    this.urlEditText.setOnEditorActionListener(new UrlEditorActionListener(this));
    this.webController = new WebHelper(this);
    applyWebState(ViewState.show_webview);
    this.downloadEntrance = ((DownloadEntranceView)findViewById(R.id.titlebar_download_entrance));
    showDownloadEntrance();
    this.downloadEntrance.setOnClickListener(new EntranceClickListener(this));
    this.entranceHelper = new DownloadEntranceController(this.downloadEntrance);
    // Created before handleIntent runs, because every sniffer path calls showData and showPanel on
    // it.
    this.resultPanel = new DetectedResourcePanel(this);
    this.resultPanel.flags = this.firstEntry;
    this.resultPanel.setListener(new PanelCallback(this));
    handleIntent(intent);
    this.webView.setFirstEntry(this.firstEntry);
  }

  @Override
  public void onCreateTask(boolean statCode, int taskId) {
    // A non-null dialog means the auto-download path is waiting; creating the task closes the
    // dialog and opens the download list with -1 as the focus argument.
    if (this.loadingDialog != null) {
      dismissLoadingDialog();
      DownloadListActivity.openDownloadListFocused(this, -1);
    }
  }

  @Override
  protected void onDestroy()
  {
    // The web view is released and any open loading dialog is dismissed before the activity is
    // destroyed.
    this.webView.release();
    dismissLoadingDialog();
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    // setIntent is not called, so getIntent keeps returning the first intent while the fields
    // follow the new one.
    handleIntent(intent);
    applyWebState(ViewState.show_webview);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Web view and download entrance updates stop together on pause and restart together in
    // onResume.
    this.webView.pause();
    this.entranceHelper.stop();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    this.webView.resume();
    this.entranceHelper.start();
  }

  private void handleIntent(Intent intent) {
    if ((intent instanceof Intent)) {
      // currentUrl starts equal to the "url" extra and may be replaced below.
      this.startUrl = intent.getStringExtra("url");
      this.currentUrl = this.startUrl;

      Serializable startFromObj = intent.getSerializableExtra("intent_key_start_from");
      // A missing or wrong-typed extra keeps the previous startFrom value.
      if ((startFromObj instanceof WebPage)) {
        this.startFrom = ((WebPage)startFromObj);
      }

      Bundle b = intent.getExtras();
      if ((b instanceof Bundle)) {
        // Only this read and the reads below happen when the intent carries extras.
        this.fromWhere = b.getBoolean("from_where", false);

        // Pushed entries map "url" to appName, "resid" to count, "restime" to size and "restype"
        // to url; only count, size and url are reported.
        if ("pushed".equals(b.getString("category"))) {
          PushDownloadInfo info = new PushDownloadInfo();
          Bundle bundle = intent.getExtras();
          if (bundle != null) {
            info.appName = bundle.getString("url");
            info.count = bundle.getInt("resid");
            info.size = bundle.getLong("restime");
            info.url = bundle.getString("restype");
            // The resource list is read only when the intent type is "application/sniffer".
            if ((intent.getType() != null) && (intent.getType().equals("application/sniffer"))) {
              info.checked = true;
              info.downloadList = (ArrayList<DownData>) bundle.getSerializable("list");
            }
          }
          StatReporter2.reportLongText(info.count, info.size, info.url);
        }

        // Branches are checked in order: sniffer page flag, sniffer MIME type, sniffResult flag,
        // then a plain URL; the first match wins.
        if (b.getBoolean("bundle_key_open_sniffer_page")) {
          Serializable partnerObj = b.getSerializable("bundle_sniffer_info");
          if ((partnerObj instanceof SnifferPageInfo)) {
            SnifferPageInfo snifferPageInfo = (SnifferPageInfo)partnerObj;
            if ((snifferPageInfo instanceof SnifferPageInfo)) {
              // Each SnifferItemInfo is converted to a DownData whose refUrl is the page URL.
              this.snifferList.clear();
              new StringBuilder("func showSnifferResult : snifferPageInfo.mList = ").append(snifferPageInfo.items);
              List listFromIntent = snifferPageInfo.items;
              if (listFromIntent != null) {
                Iterator iterator = listFromIntent.iterator();
                while (iterator.hasNext()) {
                  SnifferItemInfo si = (SnifferItemInfo)iterator.next();
                  DownData data = new DownData();
                  data.name = si.name;
                  data.refUrl = snifferPageInfo.pageUrl;
                  data.size = si.size;
                  data.fileType = si.fileType;
                  data.site = si.site;
                  data.definition = si.definition;
                  // Page type 1 gives sourceType 0 and type 2 gives 5; any other type keeps the
                  // DownData default.
                  switch (snifferPageInfo.pageType) {
                  case 1:
                    data.sourceType = 0;
                    break;
                  case 2:
                    data.sourceType = 5;
                    break;
                  }

                  data.url = si.url;
                  data.originalUrl = si.url;
                  data.resourceId = si.resourceId;
                  data.durationText = TimeFormatUtil.format(si.duration);
                  // The alternate URL list is copied only when the flag is set and the list has at
                  // least one entry.
                  if ((si.hasUrlList) && (si.urlList != null) && (si.urlList.size() > 0)) {
                    data.hasUrlList = si.hasUrlList;
                    data.urlList = new ArrayList();
                    for (String item : si.urlList) {
                      data.urlList.add(item);
                    }
                  }
                  this.snifferList.add(data);
                }
              }

              this.resultPanel.showData(snifferPageInfo, this.snifferList);

              // Tasks started from this panel carry createFrom 5 and the page's source name and
              // category.
              this.taskParams = new TaskParams();
              this.taskParams.createFrom = 5;
              this.taskParams.sourceName = snifferPageInfo.sourceName;
              this.taskParams.category = snifferPageInfo.category;
              this.taskParams.firstEntry = this.firstEntry != 0;
              this.resultPanel.showPanel();
              StatReporter2.reportUserName(snifferPageInfo.reportSource, snifferPageInfo.category);

              // History is reset so back does not return to earlier pages; the address bar is
              // updated only if loadUrl accepts the URL.
              this.webView.resetHistory();
              if (this.webView.loadUrl(snifferPageInfo.webUrl))
                setUrlText(snifferPageInfo.webUrl);
            }
          }
          else
            finish();
        } else if ((intent.getType() != null) && (intent.getType().equals("application/sniffer"))) {
          // Intents typed "application/sniffer" report with data source 4 and the extras'
          // category, recommend flag and resource id.
          String url = b.getString("url");
          String category = b.getString("category");
          int isRecomment = b.getInt("isRecommend");
          int resid = b.getInt("resid");
          showSnifferResult(url, (ArrayList<DownData>) b.getSerializable("list"), new SnifferReportBean(4, category, isRecomment, resid));
        } else if (b.getBoolean("sniffResult")) {
          String url = b.getString("url");
          Bundle bundle = b.getBundle("snifferReportBundle");
          // Report fields come from the nested "snifferReportBundle", and the list comes from the
          // static pending list, which is cleared as it is read.
          String category = bundle.getString("category");
          int isRecommend = bundle.getInt("isRecommend");
          int dataSource = bundle.getInt("dataSource");
          String tabName = bundle.getString("tabName");
          ArrayList<DownData> sniffList = pendingSnifferList;
          pendingSnifferList = null;
          SnifferReportBean tracerReportBean = new SnifferReportBean(dataSource, category, isRecommend, 0);
          tracerReportBean.tabName = tabName;
          showSnifferResult(url, sniffList, tracerReportBean);
        } else {
          boolean autoDownload = b.getBoolean("download");
          String targetUrl = b.getString("url");
          // Pages opened from the home page start with empty web history.
          if (this.startFrom.equals(WebPage.homepage)) {
            this.webView.resetHistory();
          }
          // Stored even when null, so setUrlText and saveHistory compare against this request's
          // URL.
          this.loadedUrl = targetUrl;

          StatReporter2.reportWebPage(targetUrl, this.startFrom);
          String formatUrl = null;
          // A missing URL leaves formatUrl null, so the isEmpty check below skips all loading.
          if (targetUrl == null)
            formatUrl = null;
          else { if ((targetUrl.startsWith("thunder://")) || (targetUrl.startsWith("ed2k://")) || (targetUrl.startsWith("http://thunder://")) || (targetUrl.startsWith("http://ed2k://")))
            {
              String downUrl = targetUrl;
              if (downUrl.startsWith("http://")) {
                downUrl = downUrl.substring(7);
              }
              createLocalTask(downUrl, null, 0L, null, null, null, 1, new TaskParams(3, downUrl, null), this.handler, false);
              showUrl(downUrl);
              return;
            } else {
              WebLauncher.getInstance();
              formatUrl = WebLauncher.formatUrl(targetUrl);
            }formatUrl = formatUrl.replace("\r\n", "");
          }if (!TextUtils.isEmpty(formatUrl)) {
              if ((!formatUrl.endsWith("?jump=sjxlmp4")) && ((DownloadUrlMatcher.isMediaUrl(formatUrl)) || (DownloadUrlMatcher.isFileUrl(formatUrl)) || (DownloadUrlMatcher.isPackageUrl(formatUrl)) || (formatUrl.startsWith("thunder://")) || (formatUrl.startsWith("ed2k://"))) || (DownloadUrlMatcher.isDirectDownloadUrl(formatUrl)))
              {
                showUrl(formatUrl);
                // The task is created only while DownloadService has an instance; otherwise the
                // URL is just shown.
                if (DownloadService.getInstance() != null) {
                  DownData data = new DownData(UrlUtil.guessFileName(formatUrl), formatUrl, null);
                  TaskParams taskParams = new TaskParams(2, data.url, data.refUrl);
                  WebLauncher.getInstance();
                  taskParams.fromCode = WebLauncher.getFromCode(this.startFrom);
                  createTask(data, this.handler, taskParams, false);
                }
              } else if ((formatUrl.startsWith("http://thunder://")) || (formatUrl.startsWith("http://ed2k://")))
              {
                String downUrl = formatUrl;
                if (downUrl.startsWith("http://")) {
                  downUrl = downUrl.substring(7);
                }

                showUrl(downUrl);
                if (DownloadService.getInstance() != null) {
                  DownData data = new DownData(UrlUtil.guessFileName(downUrl), downUrl, null);
                  TaskParams taskParams = new TaskParams(2, data.url, data.refUrl);
                  WebLauncher.getInstance();
                  taskParams.fromCode = WebLauncher.getFromCode(this.startFrom);
                  createTask(data, this.handler, taskParams, false);
                }
              } else if (!autoDownload)
              {
                this.currentUrl = formatUrl;
                this.urlChanged = true;
                obtainTranscodeInfo(formatUrl);
                showUrl(formatUrl);
                setFavoriteEnabled(false);
              } else {
                startLoading(formatUrl);
                showUrl(formatUrl);

                // Any earlier dialog is dismissed before a new one is shown, and onCreateTask
                // closes this one when the task exists.
                dismissLoadingDialog();
                this.loadingDialog = new CommonLoadingDialog(this);
                this.loadingDialog.setMessage("链接载入中");
                this.loadingDialog.show();
                this.loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
              }
            }
        }
      }
    }
  }

  // Records a visited page in the history, preferring the transcoded address when it belongs to the same site.
  final void saveHistory(String title, String url) {
    // Empty titles or URLs, blank pages, the browser home page and the intent's own URL are not
    // recorded.
    if ((title != null) && (url != null) && (title.length() != 0) && (url.length() != 0) && (!url.contains("about:blank"))
        && (!url.equals(getString(R.string.browser_home_url))) && (!url.equals(getLoadedUrlNoSlash()))) {
      // Prefers currentUrl when it is set and differs from the loaded page URL.
      String recordUrl = (!TextUtils.isEmpty(this.currentUrl)) && (!this.currentUrl.equals(url)) ? this.currentUrl : url;
      this.pageUrl = url;
      String requestUrl = this.webView.getRequestUrl();
      // The transcode entry is looked up by the request URL, and only a result code of 0 is used.
      TranscodeInfo info = this.transcodeCache.get(requestUrl);
      if ((info != null) && (info.resultCode == 0)) {
        if (!getHost(info.originUrl).equals(getHost(url))) {
          String cachedUrl = info.originUrl;
          String pageHost = getHost(url);
          String cachedHost = getHost(cachedUrl);
          boolean sameDomain;
          if ((!TextUtils.isEmpty(pageHost)) && (!TextUtils.isEmpty(cachedHost))) {
            String pageDomain = pageHost.substring(pageHost.indexOf(".") + 1, pageHost.length());
            String cachedDomain = cachedHost.substring(cachedHost.indexOf(".") + 1, cachedHost.length());
            if ((!TextUtils.isEmpty(pageDomain)) && (!TextUtils.isEmpty(cachedDomain)) && (pageDomain.equals(cachedDomain))) {
              sameDomain = true;
            } else {
              sameDomain = false;
            }
          } else {
            sameDomain = false;
          }
          if (sameDomain) {
            recordUrl = info.transcodeUrl;
          }
        } else {
          recordUrl = info.transcodeUrl;
        }
      }
      HistoryItem item = new HistoryItem();
      item.title = title;
      item.url = recordUrl;
      if ((!TextUtils.isEmpty(item.url)) && (!TextUtils.isEmpty(item.title))) {
        HistoryManager manager = HistoryManager.getInstance();
        // A failure to store the record is logged and does not stop page handling.
        try {
          manager.add(item.toRecord());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void applyWebState(ViewState state) {
    // The instanceof test also skips a null web view.
    if ((this.webView instanceof ThunderWebView))
      this.webView.switchState(state);
  }

  private void showSnifferResult(String url, ArrayList<DownData> list, SnifferReportBean bean)
  {
    // An empty or null list leaves the panel as it was, but the URL is still loaded.
    if ((list != null) && (list.size() > 0)) {
      this.snifferList.clear();
      this.snifferList.addAll(list);
      this.resultPanel.showData(null, this.snifferList);
      this.resultPanel.setParams(bean);
      // Without a URL, the first resource's referring page is loaded instead.
      if (url == null)
        url = this.snifferList.get(0).refUrl;

      this.resultPanel.showPanel();
    }

    if (this.webView.loadUrl(url)) {
      setUrlText(url);
    }
  }

  // Removes the page from the favorites if it is already stored there, otherwise adds it.
  final void toggleFavorite(String url, String title) {
    if (!TextUtils.isEmpty(url)) {
      FavoriteItem existing = FavoriteStore.getInstance().findByUrl(url);
      // A stored entry counts as a match when its URL ends with the given URL.
      if ((existing instanceof FavoriteItem) && (!TextUtils.isEmpty(existing.url)) && (existing.url.endsWith(url))) {
        // The button state changes only when the sync manager reports success; failure only shows
        // a toast.
        if (FavoriteSyncManager.getInstance().removeFavorite(url)) {
          setFavoriteState(false);
          Context applicationContext = getApplicationContext();
          ToastUtil.show(applicationContext, getString(R.string.browser_favorite_removed));
        } else {
          Context applicationContext = getApplicationContext();
          ToastUtil.show(applicationContext, getString(R.string.browser_favorite_failed));
        }
      } else {
        FavoriteItem item = new FavoriteItem();
        item.title = title;
        item.url = url;
        item.type = 0;
        if (FavoriteSyncManager.getInstance().addFavorite(item)) {
          setFavoriteState(true);
          Context applicationContext = getApplicationContext();
          ToastUtil.show(applicationContext, getString(R.string.browser_favorite_added));
        } else {
          Context applicationContext = getApplicationContext();
          ToastUtil.show(applicationContext, getString(R.string.browser_favorite_failed));
        }
      }
    }
  }

  final void setFavoriteState(boolean isFavorite)
  {
    // The tag stores the state as a Boolean so that isFavorite can read it back.
    if ((this.favoriteButton instanceof ImageButton))
      if (isFavorite) {
        this.favoriteButton.setImageResource(R.drawable.thunder_browser_bottom_btn_favorite_added);
        this.favoriteButton.setTag(Boolean.valueOf(true));
      } else {
        this.favoriteButton.setImageResource(R.drawable.thunder_browser_bottom_btn_favorite_selector);
        this.favoriteButton.setTag(Boolean.valueOf(false));
      }
  }

  // Compares the url, ignoring a trailing slash, with the site-add page.
  static boolean isSiteAddPage(String url) {
    // Only one trailing slash is removed, so a URL ending in "//" does not match.
    String trimmed = url.trim();
    return "http://m.assistant.example/v2/site/site_add_2.4.html"
        .equals(trimmed.endsWith("/") ? trimmed.substring(0, trimmed.length() - 1) : trimmed);
  }

  final void showUrl(String value)
  {
    // 0 is View.VISIBLE; while the suggestion list is shown, the user's typing is not overwritten.
    if (this.autoCompleteView.getVisibility() != 0) {
      setUrlText(value);
    }
  }

  final void setNavButtonsClickable(boolean clickable) {
    this.backButton.setClickable(clickable);
    this.forwardButton.setClickable(clickable);
    this.favoriteButton.setClickable(clickable);
  }

  final void startLoading(String url) {
    // An empty URL does nothing, not even the statistics report. The panel is hidden only when
    // loadUrl accepts the URL.
    if (!TextUtils.isEmpty(url)) {
      // Navigation buttons are refreshed and the loading state shown before loadUrl runs.
      updateNavButtons();
      applyWebState(ViewState.show_loading);
      if (this.webView.loadUrl(url)) {
        this.urlEditText.setCursorVisible(false);
        this.webView.requestFocus();

        this.resultPanel.hidePanel();
      }
      // Reported whenever the URL is non-empty, even if loadUrl rejected it.
      StatReporter2.reportLoadUrl(url);
    }
  }

  /**
   * Returns null when java.net.URL cannot parse the text, e.g. "example.org/a" without a scheme.
   */
  static String getHost(String url) {
    String host = null;
    try {
      URL parsed = new URL(url);
      host = parsed.getHost();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return host;
  }

  private void showDownloadEntrance() {
    this.downloadEntrance.setVisibility(View.VISIBLE);
  }

  final void obtainTranscodeInfo(String url)
  {
    new StringBuilder("func obtainTranscodeInfo start : url = ").append(url);
    // Empty URLs send no request; the reply is delivered through handler.
    if (!TextUtils.isEmpty(url)) {
      new TranscodeRequest(this.handler, url).request(url);
    }
  }

  final void dismissLoadingDialog() {
    // The reference is cleared only when the dialog was showing, so a dialog that is no longer
    // showing stays non-null.
    if ((this.loadingDialog instanceof CommonLoadingDialog)) {
      if (this.loadingDialog.isShowing()) {
        this.loadingDialog.dismiss();
        this.loadingDialog = null;
      }

    }
  }

  final void enterUrlEditMode(String text) {
    if ((this.autoCompleteView instanceof AutoCompleteView)) {
      // The watcher is attached before the text is set, so it sees the initial text as well.
      this.urlEditText.addTextChangedListener(this.urlWatcher);
      this.autoCompleteView.show();
      this.autoCompleteView.refresh();
      this.searchMode = true;
      this.goButton.setVisibility(View.VISIBLE);
      // Download entrance, home icon, progress bar and refresh icon are hidden while the go button
      // is visible; exitUrlEditMode brings most of them back.
      this.downloadEntrance.setVisibility(View.GONE);
      this.homeIcon.setVisibility(View.GONE);
      this.progressBar.setVisibility(View.INVISIBLE);
      this.searchIcon.setVisibility(View.INVISIBLE);
      this.urlEditText.setCursorVisible(true);
      this.urlEditText.setSelectAllOnFocus(true);
      setUrlText(text);
      this.urlEditText.requestFocus();
    }
  }

  final void setUrlText(String text) {
    if ((this.urlEditText instanceof EditText))
      if (!TextUtils.isEmpty(text)) {
        if (!text.trim().equalsIgnoreCase(getLoadedUrlNoSlash() + "/"))
        {
          if (!text.trim().equalsIgnoreCase(getLoadedUrlNoSlash()))
          {
            if (!text.trim().equalsIgnoreCase(getStartUrlNoSlash() + "/"))
            {
              if (!text.trim().equalsIgnoreCase(getStartUrlNoSlash()))
              {
                this.urlEditText.setText(text);
              }
              else {
                this.urlEditText.setText("");
              }
            }
            else {
              this.urlEditText.setText("");
            }
          }
          else this.urlEditText.setText("");
        }
        else this.urlEditText.setText(""); 
      }
      else {
        // Empty or null text also clears the bar.
        this.urlEditText.setText(null);
      }
  }

  final void updateNavButtons() {
    // The buttons follow the web view's back and forward history.
    if ((this.webView instanceof ThunderWebView)) {
      if (this.webView.canGoForward())
        this.forwardButton.setEnabled(true);
      else {
        this.forwardButton.setEnabled(false);
      }
      if (this.webView.canGoBack())
        this.backButton.setEnabled(true);
      else
        this.backButton.setEnabled(false);
    }
  }

  final String getLoadedUrlNoSlash()
  {
    String value = this.loadedUrl;
    // Removes one trailing slash; a null loadedUrl stays null.
    if ((this.loadedUrl != null) && (this.loadedUrl.trim().endsWith("/"))) {
      value = this.loadedUrl.substring(0, this.loadedUrl.length() - 1);
    }
    return value;
  }

  private String getStartUrlNoSlash() {
    String value = this.startUrl;
    if ((this.startUrl != null) && (this.startUrl.trim().endsWith("/"))) {
      value = this.startUrl.substring(0, this.startUrl.length() - 1);
    }
    return value;
  }

  final boolean isDownloadEntranceVisible() {
    // 0 is View.VISIBLE.
    return (this.downloadEntrance != null) && (this.downloadEntrance.getVisibility() == 0);
  }

  final boolean isFavorite() {
    // Reads the Boolean tag set by setFavoriteState; an untagged button counts as not a favorite.
    return (this.favoriteButton instanceof ImageButton) && (this.favoriteButton.getTag() instanceof Boolean)
        ? ((Boolean)this.favoriteButton.getTag()).booleanValue() : false;
  }

  // Opens the typed address, or starts a download task for thunder/ed2k links.
  final void submitUrl() {
    String input = this.urlEditText.getText().toString();
    // An empty bar shows the current page URL again instead of loading anything.
    if (TextUtils.isEmpty(input)) {
      setUrlText(this.webView.getCurrentUrl());
    } else if ((!input.startsWith("thunder://")) && (!input.startsWith("ed2k://")) && (!input.startsWith("http://thunder://"))
        && (!input.startsWith("http://ed2k://"))) {
      WebLauncher.getInstance();
      String formatUrl = WebLauncher.formatUrl(input);
      this.currentUrl = formatUrl;
      this.urlChanged = true;
      obtainTranscodeInfo(formatUrl);
      showUrl(formatUrl);
      setFavoriteEnabled(false);
    } else {
      if (input.startsWith("http://")) {
        input = input.substring(7);
      }
      createLocalTask(input, null, 0L, null, null, null, 1, new TaskParams(3, input, null), this.handler, false);
      if (!this.webView.canGoBack()) {
        finish();
      }
    }
    // Every branch leaves edit mode, which also restores the bar to the page URL.
    exitUrlEditMode();
  }

  public final void exitUrlEditMode() {
    // Removing the watcher first stops the restored page URL from being treated as typing.
    this.urlEditText.removeTextChangedListener(this.urlWatcher);
    this.autoCompleteView.hide();
    this.searchMode = false;
    setUrlText(this.webView.getCurrentUrl());

    this.goButton.setVisibility(View.GONE);
    showDownloadEntrance();
    this.searchIcon.setVisibility(View.VISIBLE);
    this.homeIcon.setVisibility(View.VISIBLE);
    this.clearUrlButton.setVisibility(View.GONE);
    this.urlEditText.setCursorVisible(false);
    this.webView.restoreFocus();
    // Focus goes back to the web view and the soft keyboard is hidden.
    DeviceInfo.hideSoftInput(this, this.urlEditText);
  }
  public final void setUrlTextColor(int color) {
    this.urlEditText.setTextColor(color);
  }

  public final void showSnifferList(String url, ArrayList<DownData> list)
  {
    // Same flow as showSnifferResult but without report parameters for the panel.
    if ((list != null) && (list.size() > 0)) {
      this.snifferList.clear();
      this.snifferList.addAll(list);
      this.resultPanel.showData(null, this.snifferList);
      if (url == null)
        url = this.snifferList.get(0).refUrl;
      this.resultPanel.showPanel();
    }
    if (this.webView.loadUrl(url))
      setUrlText(url);
  }

  public final void setFavoriteEnabled(boolean isEnable)
  {
    this.favoriteButton.setEnabled(isEnable);
  }

  public final void showMenuPanel() {
    // The layout is made visible right away so the appear animation has something to draw.
    Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_toolbar_appear);
    menuAnim.setAnimationListener(new ShowMenuAnimationListener(this));
    this.slideLayout.startAnimation(menuAnim);
    this.slideLayout.setVisibility(View.VISIBLE);
  }

  public final void hideMenuPanel() {
    // Visibility is not changed here, so isMenuPanelVisible stays true until something else hides
    // the layout.
    Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_toolbar_disappear);
    menuAnim.setAnimationListener(new HideMenuAnimationListener(this));
    this.slideLayout.startAnimation(menuAnim);
  }

  public final boolean isMenuPanelVisible() {
    boolean result = false;
    // 0 is View.VISIBLE.
    if (this.slideLayout.getVisibility() == 0) {
      result = true;
    }
    return result;
  }
}
