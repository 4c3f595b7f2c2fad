/*
 * A singleton that loads pages into a WebView with a JavaScript bridge named "share" and resolves
 * redirected page URLs. It also builds sniff result lists for video episodes, starts play or
 * download tasks, and stores a search rule and an entry value in shared preferences. The three
 * loadPage methods differ in which WebView they drive and which WebViewClient and listener they
 * attach. The share scripts let page JavaScript pass document.body.innerHTML back through that
 * bridge. parseInBackground and saveDataInBackground start a thread per call, and their
 * synchronized workers lock on the singleton, so each kind of work runs one call at a time.
 */
package com.cyvolio.cloud.util.sniff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.tools.ListUtil;
import com.cyvolio.cloud.util.crack.DownloadListener;
import com.cyvolio.cloud.util.crack.DownloadManager;
import com.cyvolio.cloud.util.crack.DownloadTask;
import com.cyvolio.cloud.vod.VodSniffInfo;
import com.cyvolio.cloud.vod.protocol.VodProtocolInfo;
import com.cyvolio.cloud.vod.protocol.VodProtocolInfo.VodProtocolItem;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.SniffResultItem;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SniffUtil {
    public static final String PARSE_DATA_KEY = "parseData";
    public static final String PAGE_CONTENT_KEY = "pageContent";
    public static final String PAGE_URL_KEY = "pageUrl";
    public static final String REAL_URL_KEY = "realUrl";
    public static final String IS_ROBOT_KEY = "isRobot";
    public static final String RTN_KEY = "rtn";
    public static final String JS_CLIMAX_METHOD_KEY = "jsMethodForClimax";
    
    /**
     * Each dump file name is this prefix plus the current time in milliseconds plus ".txt"; see
     * saveDataToFile.
     */
    @SuppressLint("SdCardPath")
    public static final String SD_DATA_PATH_PREFIX = "/mnt/sdcard/puppt_data_";
    
    /**
     * reportSnifferInfo joins these in order into FINDER_URL +
     * "type=…&pm=…&product_id=…&versionCode=…". The leading "&" on the later parameters is what
     * separates them.
     */
    public static final String FINDER_URL = "http://finder.example/cgi-bin/finder?";
    public static final String TYPE_PARAM = "type=";
    public static final String PM_PARAM = "&pm=";
    public static final String PRODUCT_ID_PARAM = "&product_id=";
    public static final String VERSION_CODE_PARAM = "&versionCode=";
    
    private static final int MODE_SINGLE = 0; // 单集模式
    private static final int MODE_MULTI = 1; // 多集模式
    
    /**
     * The %s receives a member path under the share bridge. For example, SHARE_HANDLER_SCRIPT runs
     * window.share.getSniffPageContentCallbackHandler(document.body.innerHTML) in the page.
     */
    private static final String SHARE_SCRIPT_FORMAT = "javascript:window.share%s(document.body.innerHTML);";
    public static final String SHARE_HANDLER_SCRIPT = 
            String.format(SHARE_SCRIPT_FORMAT, ".getSniffPageContentCallbackHandler");
    public static final String SHARE_LISTENER_SCRIPT = 
            String.format(SHARE_SCRIPT_FORMAT, ".getSniffPageContentCallbackListener");

    /**
     * Two separate preference files are used: one holds the search rule string under "rule", the
     * other the entry int under "entry".
     */
    private static final String OPTIMIZATION_RULE_PREFS = "shared_for_keyword_optimization_rule";
    private static final String RULE_KEY = "rule";
    
    private static final String CHANNEL_REPORT_PREFS = "shared_for_report_from_channel";
    private static final String ENTRY_KEY = "entry";

    static final String TAG = SniffUtil.class.getSimpleName();
    private static SniffUtil sInstance = null;
    /**
     * Only loadPageInNewView creates and reuses this view; setWebView replaces it.
     */
    private WebView webView;
    
    private SniffUtil() {
    }
    
    /**
     * Created on the first call and returned on every later call. The synchronized workers below
     * lock on this instance.
     */
    public static SniffUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SniffUtil();
        }
        return sInstance;
    }
    
    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadPageWithClient(Handler mHandler, String baseUrl, Object logicView, PageContentListener callback, boolean isWebWiew) {
        WebView webView = null;
        String url = baseUrl;
        if (isWebWiew) {
            webView = (WebView)logicView;
        } else {
            webView = ((ThunderWebView)logicView).getWebView();
        }

        webView.loadUrl(url);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        
        ShareJsInterface jsInterface = new ShareJsInterface(mHandler);
        webView.addJavascriptInterface(jsInterface, "share");
        webView.setWebViewClient(new SniffClientWithCallback(this, callback, isWebWiew, logicView));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadPageWithHandler(Handler mHandler, String baseUrl, WebView webView, PageContentListener callback) {
        String url = baseUrl;
        webView.loadUrl(url);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        
        ShareJsInterface jsInterface = new ShareJsInterface(mHandler);
        webView.addJavascriptInterface(jsInterface, "share");
        webView.setWebViewClient(new SniffClientWithView(this, callback, webView));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadPageInNewView(String baseUrl, Context context, PageContentListener callback) {
        String url = baseUrl;
        if (webView == null) {
            webView = new WebView(context);
        }
        webView.loadUrl(url);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        
        ShareJsInterface jsInterface = new ShareJsInterface(callback);
        webView.addJavascriptInterface(jsInterface, "share");
        webView.setWebViewClient(new SniffClientDefault(this));
    }
    
    public String getUrlOf(WebView webView) {
        return webView.getUrl();
    }
    
    public void loadUrlInView(WebView webView, String url) {
        webView.loadUrl(url);
    }
    
    /**
     * A new thread per call keeps the network request made in parsePageUrl off the caller's
     * thread.
     */
    public void parseInBackground(String html, String pageUrl, ThunderWebView webView) {
        new Thread(new ParseTask(html, pageUrl, webView)).start();
    }
    
    class ParseTask implements Runnable {
        String html, url;
        ThunderWebView webView;
        
        public ParseTask(String html, String url, ThunderWebView webView) {
            this.html = html;
            this.url = url;
            this.webView = webView;
        }
        
        @Override
        public void run() {
            parseInWebView(html, url, webView);
        }
    };
    
    /**
     * Synchronized on the singleton, so concurrent ParseTasks resolve one page URL at a time.
     */
    private synchronized void parseInWebView(String html, String url, ThunderWebView webView) {
        parsePageUrl(url, html, new ParseUrlListener(this, html, url, webView));
    }
    
    public void saveDataInBackground(String content) {
        new Thread(new SaveDataTask(content)).start();
    }
    
    class SaveDataTask implements Runnable {
        String content;
        
        public SaveDataTask(String content) {
            this.content = content;
        }
        
        @Override
        public void run() {
            saveDataToFile(content);
        }
    };
    
    /**
     * Writes the whole string in the platform default charset to a new timestamped file. IO errors
     * are printed, and the stream is still closed whenever it was opened.
     */
    private synchronized void saveDataToFile(String html) {
        FileOutputStream fos = null;
        try {
            File file = new File(SD_DATA_PATH_PREFIX + System.currentTimeMillis() + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.flush();
            fos.write(html.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (fos != null)
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
    
    /**
     * Returns the text after the first "charset=", skipping one opening quote, up to the next
     * double quote; otherwise it returns utf-8. For charset="gbk": "=" is at 7, the quote moves
     * startN to 8, the closing quote is at 12, giving gbk. For an unquoted charset=gb2312" the
     * attribute's closing quote at 14 ends it, giving gb2312.
     */
    public String extractCharset(String html) {
        String result = "utf-8";
        if (html.contains("charset=")) {
            int startCharset = html.indexOf("charset=");
            String startCharString = html.substring(startCharset);
            int startN = startCharString.indexOf("=");
            if (startCharString.startsWith("\"", startN + 1)) {
                startN++;
            }
            int endCharset = startCharString.indexOf("\"", startN + 1);
            if (endCharset > startN + 1) {
                result = startCharString.substring(startN + 1, endCharset);
            }
        }
        return result;
    }
    
    public void parsePageUrl(String pageUrl, String html, UrlParseCallback callback) {
        Logger.debug(TAG, "sniff post data --> parsePageUrl");
        String realUrl = null;
        try {
            URL url = new URL(pageUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.getResponseCode();
            realUrl = connection.getURL().toString();
            realUrl = URLDecoder.decode(realUrl);
            connection.disconnect();
            
            if (realUrl.contains("?src=")) {
                int startN = realUrl.indexOf("?src=");
                if (realUrl.contains("&word=")) {
                    int endN = realUrl.indexOf("&word=");
                    realUrl = realUrl.substring(startN + "?src=".length(), endN);
                } else {
                    realUrl = realUrl.substring(startN + "?src=".length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onUrlParsed(realUrl);
            Logger.debug(TAG, "sniff post data --> parsePageUrl finish, realUrl --> " + realUrl);
        }
    }
    
    public interface UrlParseCallback{
        void onUrlParsed(String url);
    }
    
    private String extractSrcFromScript(String scriptContent) {
        try {
            if (scriptContent.contains(",src : '")) {
                int start = scriptContent.indexOf(",src : '");
                String urlContent = scriptContent.substring(start + ",src : '".length());
                int end = urlContent.indexOf("'");
                return urlContent.substring(0, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Needs a non-null info with a non-empty pageUrl. It builds the list by sniffMode and opens
     * the sniff result page; an unknown mode opens it with an empty list. Modes 0 and 2 yield one
     * chosen episode, and mode 1 lists every episode.
     */
    public void sniffAndShow(Context context, VodSniffInfo info) {
        if (info != null
                && !TextUtils.isEmpty(info.pageUrl)) {
            ArrayList<SniffResultItem> data = new ArrayList<SniffResultItem>();
            VodProtocolInfo protocol = info.getProtocolInfo();
            List<VodProtocolItem> protocolItems = protocol.getItems();
            int size = 0;
            if (!ListUtil.isEmpty(protocolItems)) {
                size = protocolItems.size();
            }
            String listUrl = "";
            // With no items, the URL and title stay empty strings. Otherwise the last item's url
            // and title become the source and referer of each built result.
            if (size >= 1) {
                listUrl = protocolItems.get(size - 1).url;
            }
            String listTitle = "";
            if (size >= 1) {
                listTitle = protocolItems.get(size - 1).title;
            }
            switch (info.sniffMode) {
            case MODE_SINGLE:
            case 2:
                data = buildResultList(protocol, protocolItems, size, listUrl, listTitle);
                break;
            case MODE_MULTI:
                // Multi mode with no items falls back to the single-episode result built from
                // protocol.url and defaultTitle.
                if (size == 0) {
                    data = buildResultList(protocol, protocolItems, size, listUrl, listTitle);
                } else {
                    // With more than one episode, a header item for the list URL comes first, with
                    // an empty title and not playable, downloadable or checked.
                    if (size > 1) {
                        String realTitle = "";
                        data.add(buildResultItem(protocol.listUrl, realTitle, false, false, false, "", ""));
                    }
                    for (int i = 0; i < size; i ++) {
                        VodProtocolItem entry = protocolItems.get(i);
                        if (entry != null) {
                            // Null entries are skipped. Every other entry is playable and
                            // downloadable, and it is checked when its index string occurs in
                            // protocol.url.
                            data.add(buildResultItem(entry.url, entry.title, true, true, protocol.url.contains(entry.index), listUrl, listTitle));
                        }
                    }
                }
                break;
            default:
                break;
            }
            BrowserUtil.getInstance().openSniffResultPage(context, info.pageUrl, data, info, true);
        }
    }

    /**
     * Scans from the last item backwards and takes the first item whose key occurs in
     * protocol.url, or whose index parses above zero and occurs in it. E.g. with keys a, b, c and
     * a URL containing b, c is tested first and fails, so b is chosen. With no match, the title is
     * defaultTitle and the URL is protocol.url; a match without a url also uses protocol.url. A
     * non-numeric index reached in the test throws NumberFormatException out of this method.
     */
    private ArrayList<SniffResultItem> buildResultList(VodProtocolInfo protocol,
            List<VodProtocolItem> protocolItems, int size, String listUrl, String listTitle) {
        ArrayList<SniffResultItem> data = new ArrayList<SniffResultItem>();
        VodProtocolItem entry = null;
        for (int i = size - 1; i >= 0; i --) {
            if (protocol.url.contains(protocolItems.get(i).key)
                    || (Integer.valueOf(protocolItems.get(i).index) > 0
                    && protocol.url.contains(protocolItems.get(i).index))) {
                entry = protocolItems.get(i);
                break;
            }
        }
        String episode = "";
        if (entry != null) {
            episode = entry.title;
        } else {
            episode = protocol.defaultTitle;
        }
        String realUrl = "";
        if (entry != null && !TextUtils.isEmpty(entry.url)) {
            realUrl = entry.url;
        } else {
            realUrl = protocol.url;
        }
        data.add(buildResultItem(realUrl, episode, true, true, true, listUrl, listTitle));
        return data;
    }
    
    /**
     * cacheable becomes the downloadable flag, and listUrl and listTitle are stored as source and
     * referer. Progress and login flags are always false.
     */
    private SniffResultItem buildResultItem(String realUrl, String episode, boolean playable, boolean cacheable, boolean checked, String listUrl, String listTitle) {
        SniffResultItem item = new SniffResultItem();
        item.setUrl(realUrl);
        item.setTitle(episode);
        item.setPlayable(playable);
        item.setDownloadable(cacheable);
        item.setShowProgress(false);
        item.setNeedLogin(false);
        item.setSource(listUrl);
        item.setReferer(listTitle);
        item.setChecked(checked);
        return item;
    }
    
    public enum OperateType {
        crack_play, crack_download
    }

    /**
     * Copies the redirect parameters into a DownloadTask. showWassup sets action to "next";
     * otherwise action is left unset. Play passes the caller's container, while download passes a
     * new empty Object instead.
     */
    public void startOperate(Context context, Object container, boolean redirect, String redirectUrl, String redirectTitle, 
            String referer, String cookie, String userAgent, boolean showWassup, 
            DownloadListener l, OperateType type) {
        DownloadTask task = new DownloadTask();
        task.url = redirectUrl;
        task.isDirect = redirect;
        task.name = redirectTitle;
        task.referer = referer;
        task.cookie = cookie;
        task.userAgent = userAgent;
        if (showWassup) {
            task.action = "next";
        }
        switch (type) {
        case crack_play:
            DownloadManager.getInstance().startPlay(container, context, task, l);
            break;
            
        case crack_download:
            Object dumpContainer = new Object();
            DownloadManager.getInstance().startDownload(dumpContainer, context, task, l);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Builds the snifferInfo URL with platform "android", product id and version code. The
     * response is handled by SniffInfoCallback.
     */
    public void reportSnifferInfo() {
        StringBuilder reportUrl = new StringBuilder();
        reportUrl.append(SniffUtil.FINDER_URL + SniffUtil.TYPE_PARAM
                + "snifferInfo" + SniffUtil.PM_PARAM
                + "android" + SniffUtil.PRODUCT_ID_PARAM
                + DeviceInfo.getProductId() + SniffUtil.VERSION_CODE_PARAM
                + DeviceInfo.getVersionCode()); 
        SniffInfoRequest request = new SniffInfoRequest(null, null);
        request.send(reportUrl.toString(), new SniffInfoCallback(this));
    }

    public String getRule() {
        SharedPreferences settings = BrothersApplication.getInstance().getSharedPreferences(OPTIMIZATION_RULE_PREFS, Context.MODE_PRIVATE);
        return settings.getString(RULE_KEY, "");
    }
    
    /**
     * commit writes synchronously, and its boolean result is ignored.
     */
    public void saveRule(String logicRule) {
        SharedPreferences settings = BrothersApplication.getInstance().getSharedPreferences(OPTIMIZATION_RULE_PREFS, Context.MODE_PRIVATE);
        Editor edit = settings.edit();
        edit.putString(RULE_KEY, logicRule);
        edit.commit();
    }
    
    public interface SniffResultCallback {
        void onResult(int code, String respData);
    }

    /**
     * Returns true only when ActionBar exposes a public setTabsShowAtBottom(boolean). getMethod
     * throws instead of returning null, so a missing class or method ends in the catch branches.
     */
    public static boolean supportsBottomTabs() {
        boolean b = true;
        try {
            Class<?> actionBarClass = Class.forName("android.app.ActionBar");
            Method m = actionBarClass.getMethod("setTabsShowAtBottom", boolean.class);
            if (m == null) {
                b = false;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            b = false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            b = false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }
    
    /**
     * Returns -1 when no entry has been saved.
     */
    public int getEntry() {
        SharedPreferences settings = BrothersApplication.getInstance().getSharedPreferences(CHANNEL_REPORT_PREFS, Context.MODE_PRIVATE);
        return settings.getInt(ENTRY_KEY, -1);
    }
    
    public void saveEntry(int entry) {
        SharedPreferences settings = BrothersApplication.getInstance().getSharedPreferences(CHANNEL_REPORT_PREFS, Context.MODE_PRIVATE);
        Editor edit = settings.edit();
        edit.putInt(ENTRY_KEY, entry);
        edit.commit();
    }
    
    /**
     * The keyword is percent-encoded as a URI component before it is appended to the word
     * parameter.
     */
    public String buildBaiduSearchUrl(String word) {
        return "http://m.baidu.com/s?word=" + ThunderUrlUtil.encodeURIComponent(word);
    }
    
    // The saved rule is a format pattern for the keyword; without a usable rule a fixed suffix is appended.
    public String buildSearchUrl(String word) {
        // E.g. a rule "%s video" turns cat into "cat video", which contains the word and is used
        // as is. A rule without %s yields text lacking the word, so the fixed suffix is appended
        // unless the text already holds it. A rule with other format specifiers can make
        // String.format throw.
        String rule = getRule();
        String value = String.format(rule, word);
        if (!TextUtils.isEmpty(value) && value.contains(word)) {
            word = value;
        } else if (!value.contains("\u793a\u4f8b\u4e0b\u8f7d")) {
            word = word + " " + "\u793a\u4f8b\u4e0b\u8f7d";
        }
        return buildBaiduSearchUrl(word);
    }

    /**
     * Sends the sniffer info report before restarting SniffManager.
     */
    public void restartSniff() {
        reportSnifferInfo();
        SniffManager.getInstance().restart();
    }
}
