/*
 * Hosts the fun-play web page in a web view held in a static field and keeps the page in step with
 * network and login state. onCreateView inflates the layout once, binds the web view, loads either
 * the remote page or a bundled offline copy, and registers login listeners. onResume compares the
 * current network and login state with what it saw last, then reloads, refreshes or runs page
 * scripts through javascript: URLs. Login data and game task ids reach the page the same way,
 * while downloads started in the page go to the hosting ThunderTask activity.
 */
package com.cyvolio.cloud.frame.funplay;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.commonview.PageTitleBar;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.user.GameDownloadHelper;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.game.GameCenterProtocol;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.platform.PlatformConfig;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.core.DownloadCallback;
import com.cyvolio.cloud.web.core.ThunderWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

public class FunPlayFragment extends BaseFragment implements View.OnClickListener {
    private static final String CHANNEL_URL = "http://m.gamehub.example/v2/channel/ggl.html";
    public static final String GAME_CENTER_URL = "http://m.gamehub.example/scoremall/gamecenter/index.html?advno=201505264067091746";
    private static final String FUNPLAY_URL = "http://m.gamehub.example/v2/client/funplay.html";
    public static final String FUNPLAY_ASSET_URL = "file:///android_asset/5.0/funplay.html";
    public static final String BACK_ASSET_URL = "file:///android_asset/user_center/back.html";

    public static final String HELP_INFORM_URL = "file:///android_asset/user_center/help_inform.html";
    public static final String HELP_URL = "file:///android_asset/user_center/help.html";
    public static final String TIP_FAIL_URL = "file:///android_asset/user_center/tip_fail.html";
    private final String logTag = "shoulei_g";
    private PageTitleBar views = null;
    private boolean lastLoggedIn;
    /**
     * Static and package-private, so one web view is shared by every instance of this fragment and
     * by goGameTask.
     */
    static ThunderWebView webView = null;

    /**
     * The same callback gets messages from the web view directly and, wrapped in the handler,
     * messages posted through LoginNetManager and DownloadService.
     */
    private final TaskEvents.MessageCallback webListener = new WebViewListener(this);
    private final TaskEvents.MessageHandler handler = new TaskEvents.MessageHandler(webListener);
    private final LoginManager.LoginStateListener loginListener = new LoginStateListener(this); // 登录状态监听器
    private final FlagListener logoutListener = new LogoutListener(this); // 注销监听器

    /**
     * Set true in onResume and false in onPause, onDestroyView and onDestroy.
     */
    public static boolean resumed = false;
    public static String cachedUrl = null;

    public static interface ResultCallback {
        void onResult(int type, int result);
    }

    final void goGameTask(TaskInfo taskInfo) {
        if ((taskInfo == null)) {
            return;
        }
        int taskID = 0;
        // Only tasks whose URL GameDownloadHelper recognizes as a game reach the page; for task id
        // 42 the page runs javascript:window.onCurrentSument.goGame('1','42').
        if (taskInfo != null && GameDownloadHelper.getInstance().isGameUrl(taskInfo.mUrl)) {
            taskID = taskInfo.mTaskId;
        } else {
            return;
        }

        StringBuffer b = new StringBuffer();
        b.append(String.format("javascript:window.onCurrentSument.goGame('1','%s')", taskID));
        FunPlayFragment.webView.loadUrl(b.toString());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.verbose(logTag, "onCreateView");
        // The layout is inflated and set up only once per fragment instance; later calls reuse the
        // cached root.
        if (mPageRoot == null) {
            mPageRoot = (ViewGroup) inflater.inflate(R.layout.fragment_funplay, container, false);
            initPage();
        }
        // The manager is started and the handler added on every view creation, paired with the
        // removal and stop in onDestroyView.
        LoginNetManager.getInstance().start();
        LoginNetManager.getInstance().addHandler(handler);
        ViewParent parent = mPageRoot.getParent();
        // A reused root may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPageRoot);
        }
        return mPageRoot;
    }

    /**
     * The argument is JSON object text such as {"callback":"app.done"}, and its callback name goes
     * to LoginCallback together with this fragment. Null, empty or invalid text, or a missing key,
     * returns without starting login.
     */
    final void loginForCallback(String url) {
        if (url == null || url.equals(""))
            return;
        JSONObject obj;
        try {
            obj = new JSONObject(url);
            String callback = obj.getString("callback");
            LoginManager.getInstance().login(this.getActivity(), new LoginCallback(this, callback), 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts dotted JavaScript identifiers such as "app.onLogin" or "$cb"; any name with
     * parentheses, quotes or spaces fails the match.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    static String buildCallbackScript(String funcName) {
        // A name that fails the pattern yields a no-op script, so only plain function references
        // are spliced into the URL.
        if (funcName == null || !JS_FUNCTION_NAME.matcher(funcName).matches()) {
            return "javascript:void(0)";
        }
        StringBuffer b = new StringBuffer();
        long userid = LoginManager.getInstance().getUserId();
        String jumpkey = LoginManager.getInstance().getJumpKey();
        String sessionid = LoginManager.getInstance().getSessionId();
        String nickName = LoginManager.getInstance().getNickName();
        String username = LoginManager.getInstance().getUserName();
        JSONObject info = new JSONObject();
        try {
            // Each value passes through String.valueOf, so all five fields are strings and a null
            // session field becomes the text "null".
            info.put("userid", String.valueOf(userid));
            info.put("jumpkey", String.valueOf(jumpkey));
            info.put("sessionid", String.valueOf(sessionid));
            info.put("nickname", String.valueOf(nickName));
            info.put("username", String.valueOf(username));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        b.append("javascript:").append(funcName).append("(");
        // JSONObject.quote turns the JSON text into an escaped string literal. For "app.onLogin"
        // the script is javascript:app.onLogin("{\"userid\":\"7\",...}"), so the page receives one
        // string argument, not an object.
        return b.append(JSONObject.quote(info.toString())).append(")").toString();

    }

    /**
     * Static, so the last seen login state outlives fragment instances; it starts false, so a
     * logged-in user counts as a change on the first resume.
     */
    private static boolean lastLoginState;

    @Override
    public void onResume() {
        super.onResume();
        FunPlayFragment.resumed = true;
        initTitleBar();
        // lastLoggedIn holds network availability from the previous resume or from loadHomeUrl,
        // and only an unavailable-to-available change reloads the remote page. On a first resume
        // with network the field is still false by default, so the page loads again.
        if (lastLoggedIn != NetworkUtil.isNetworkAvailable(getActivity())
                && NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.loadUrl(FUNPLAY_URL);
        }
        lastLoggedIn = NetworkUtil.isNetworkAvailable(getActivity());

        // Everything below runs only while the network is available.
        if (lastLoggedIn) {
            Logger.debug(logTag, getClass() + "---" + "onResume()---mWebView.getCurrentUrl() ---" + webView.getCurrentUrl() + "---" + Thread.currentThread().getId());
            Logger.debug(logTag, getClass() + "---" + "onResume()---mWebView.getCurrentUrl().equals(USER_CENTER_URL) ---" + (webView.getCurrentUrl().equals(FunPlayFragment.FUNPLAY_URL)) + "---" + Thread.currentThread().getId());

            DownloadService.getInstance().registerHandler(handler);
            Logger.debug(logTag, "isLogStateChange :" + loginStateChanged);

            // A changed login state reloads the remote page, refreshing in place when that page is
            // already shown; otherwise a pending pay refresh flag is consumed once, or else the
            // page's onSument script is called.
            if (lastLoginState != LoginManager.getInstance().isLoggedIn()) {
                if (webView.getCurrentUrl().equals(FunPlayFragment.FUNPLAY_URL)) {
                    Logger.debug(logTag, getClass() + "---" + "onResume()---1 ---" + Thread.currentThread().getId());
                    refreshPage();
                } else {
                    Logger.debug(logTag, getClass() + "---" + "onResume()---2 ---" + Thread.currentThread().getId());
                    webView.loadUrl(FunPlayFragment.FUNPLAY_URL);
                }
            } else if (com.cyvolio.cloud.member.pay.core.PayFlags.needRefresh == true) {
                Logger.debug(logTag, getClass() + "---" + "onResume()---3 ---" + Thread.currentThread().getId());
                refreshPage();
                com.cyvolio.cloud.member.pay.core.PayFlags.needRefresh = false;
            } else {
                Logger.debug(logTag, getClass() + "---" + "onResume()---4 ---" + Thread.currentThread().getId());
                webView.loadUrl("javascript:onSument()");
            }
            // Whichever branch ran, the new login state is stored, and then the page's login
            // callback, refresh and onSument scripts run in this order.
            lastLoginState = LoginManager.getInstance().isLoggedIn();
            webView.loadUrl("javascript:window.loginCallBack()");
            refreshPage();
            webView.loadUrl("javascript:onSument()");
            Logger.debug(logTag, getClass() + "---" + "onResume()---tohere ---" + Thread.currentThread().getId());

        }
    }

    private void initPage() {
        // The web view must be bound before loadHomeUrl loads into it.
        initWebView();
        loadHomeUrl();
        registerLoginListeners();
    }

    private void refreshPage() {
        webView.loadUrl("javascript:window.onCurrentSument.B()");
    }

    private void registerLoginListeners() {
        LoginManager.getInstance().addLoginStateListener(loginListener);
        LoginManager.getInstance().addFlagListener(logoutListener);
    }

    private void initWebView() {
        webView = (ThunderWebView) findViewById(R.id.funpaly_webview);
        webView.setMessageCallback(webListener);
        webView.setDownloadCallback(new DownloadBridge());
        webView.setShowLoading(true);
    }

    /**
     * Sends downloads requested by the page to the hosting activity, which must be a ThunderTask
     * for the cast to succeed.
     */
    class DownloadBridge extends DownloadCallback {

        public void startDownloadTask(DownData url, Handler handler, TaskParams params, boolean downloadStart) {
            ((ThunderTask) getActivity()).createTask(url, handler, params, downloadStart);
        }

        @Override
        public void onCreateTask(DownData url, boolean downloadStart) {
            // A single task is created with no handler and with downloadStart forced to false,
            // whatever the page passed.
            startDownloadTask(url, null, new TaskParams(37, url.sourceUrl, url.referer), false);
        }

        @Override
        public void onCreateTasks(List<DownData> list) {
            ((ThunderTask) getActivity()).createTasks(list, handler, 37, null);
        }

    }

    private void initTitleBar() {
        // Rebuilt on every resume over the page root, so the button states below follow the
        // current channel setting and preference.
        views = new PageTitleBar(mPageRoot);
        views.leftButton.setImageResource(R.drawable.relax_lottery_enterance_selector);
        views.leftButton.setOnClickListener(this);
        views.rightButton.setImageResource(R.drawable.relax_cache_btn_selector);
        // Restricted channels get neither the game-center button nor its dot.
        if (PlatformConfig.isChannelRestricted()) {
            views.rightButton.setVisibility(View.GONE);
            views.rightDot.setVisibility(View.GONE);
        } else {
            views.rightButton.setVisibility(View.VISIBLE);
            // The dot shows until the "no_buledot" preference is set; the game-center click sets
            // it, so the dot is gone from the next resume on.
            if (!PreferenceHelper.getInstance(BrothersApplication.getInstance().getApplicationContext()).getBoolean("no_buledot", false)) {
                views.rightDot.setVisibility(View.VISIBLE);
            } else {
                views.rightDot.setVisibility(View.GONE);
            }
        }
        views.rightButton.setOnClickListener(this);
        views.titleText.setText(BrothersApplication.instance.getString(R.string.funplay));
    }

    private void loadHomeUrl() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.loadUrl(FunPlayFragment.FUNPLAY_URL);
        } else {
            // When offline, the bundled asset page is shown and lastLoggedIn is set false, so the
            // first resume with network loads the remote page.
            webView.loadUrl(FUNPLAY_ASSET_URL);
            lastLoggedIn = false;
        }
    }

    @Override
    public void onDestroyView() {
        Logger.verbose(logTag, "onDestroyView");
        FunPlayFragment.resumed = false;
        // Pending handler messages with these codes are dropped, so none are delivered after the
        // view is gone.
        handler.removeMessages(1059);
        handler.removeMessages(1061);
        handler.removeMessages(1063);
        handler.removeMessages(1064);
        handler.removeMessages(1065);
        handler.removeMessages(1066);

        LoginNetManager.getInstance().removeHandler(handler);
        LoginNetManager.getInstance().stop();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        FunPlayFragment.resumed = false;
    }

    @Override
    public void onDestroy() {
        FunPlayFragment.resumed = false;
        // Only the fragment whose own layout holds the shared view clears the static field, so
        // another instance's view is left in place.
        if (webView == findViewById(R.id.funpaly_webview)) {
            webView = null;
        }
        super.onDestroy();
    }

    boolean loginStateChanged;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                BrowserUtil.getInstance().startBrowser(getApplicationContext(), CHANNEL_URL, "手雷刮刮乐");
                StatReporter.reportClick(12907, null, null);
                break;

            case R.id.titlebar_right_iv:

                Logger.debug(logTag, getClass() + "R.id.c2---0" + "---" + Thread.currentThread().getId());
                // Game-center protocol state is initialized before the game center page is opened.
                GameCenterProtocol.init();
                BrowserUtil.getInstance().startBrowserWithSource(getActivity(), FunPlayFragment.GAME_CENTER_URL, "游戏中心", 2073, null);
                StatReporter.reportFunplayToH5game("EnterFunplayToH5game");
                PreferenceHelper.getInstance(BrothersApplication.getInstance().getApplicationContext()).putBoolean("no_buledot", true);
                break;

            default:
                break;
        }
    }

}
