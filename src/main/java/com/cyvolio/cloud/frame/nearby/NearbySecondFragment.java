/*
 * Shows a web page from the "url" extra in a ThunderWebView and connects it to native login,
 * location and download services. The root view is inflated once and reused each time the view is
 * recreated, so initPage runs once per fragment: it wires the WebView, loads the page, registers
 * login listeners and starts location. Results go back to the page as javascript: URLs built here.
 * taskHandler is attached to LoginNetManager for the life of each view and to DownloadService only
 * while the fragment is resumed. LocationCallback holds at most one pending JS callback name and
 * removes itself after the first location fix.
 */
package com.cyvolio.cloud.frame.nearby;

import com.cyvolio.cloud.commonview.ToastType;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.location.BDLocation;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.XLAlarmDialog;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.location.LocationManager;
import com.cyvolio.cloud.location.LocationScripts;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.core.DownloadCallback;
import com.cyvolio.cloud.web.core.ThunderWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbySecondFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "NearbySecondFragment";
    /**
     * Becomes true when onDestroy runs.
     */
    boolean destroyed = false;
    /**
     * Network state recorded at the end of the last onResume; the next resume compares it with the
     * current state to choose between a full reload and a JS refresh.
     */
    private boolean wasConnected;

    /** 首次onResume时不刷新 */
    private boolean firstResume = true;
    /**
     * One instance is kept so that addListener and removeListener always refer to the same object,
     * and so a pending JS callback survives pause and resume.
     */
    private LocationCallback locationListener = new LocationCallback();
    /**
     * Filled from the extras in initPage; if it is still empty there, the activity finishes.
     */
    String url = "";
    ThunderWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // Started here and stopped in onDestroyView, so each view creation has one matching stop.
        LoginNetManager.getInstance().start();
        LoginNetManager.getInstance().addHandler(taskHandler);
        // The reused root keeps the WebView and its listeners, so setup is not repeated when the
        // view is recreated.
        if (mPageRoot == null) {
            mPageRoot = (ViewGroup)inflater.inflate(R.layout.fragment_nearby, container, false);
            initPage();
        }
        // 如果已经有parent了，就要remove
        ViewParent p = mPageRoot.getParent();
        // A View can have only one parent; a reused root still attached to its old container would
        // make the new attach throw. instanceof is already false for null.
        if ((p != null) && (p instanceof ViewGroup)) {
            ((ViewGroup)p).removeView(mPageRoot);
        }
        return mPageRoot;
    }
   
    
    private static XLAlarmDialog alarmDialog = null;
    /**
     * Expects JSON such as {"callback":"onLogin"}. Null or empty input is ignored. A missing
     * "callback" key makes getString throw; the exception is printed and no login starts.
     */
    final void loginForCallback(String jsonString) {
        if (jsonString != null && !jsonString.equals("")) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String callback = obj.getString("callback");
                LoginManager.getInstance().login(getActivity(), new NearbyLoginCallback(this, callback), 15);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成把登录用户信息传给JS回调函数的脚本
     */
    static String buildUserInfoScript(String callback) {
    	// Returns a javascript: URL that passes a JSON string to the page function. Example:
    	// callback "onLogin", user id 42, the other fields "k", "s", "n", "u" gives
    	// javascript:onLogin('{"userid":"42","jumpkey":"k","sessionid":"s","nickname":"n","username":"u"}').
    	// The id goes through %s, so it is quoted as a string, and a null field prints as null.
    	StringBuffer strbuf = new StringBuffer();
    	long userId = LoginManager.getInstance().getUserId();
    	String jumpKey = LoginManager.getInstance().getJumpKey();
        String sessionId = LoginManager.getInstance().getSessionId();
        String nickName = LoginManager.getInstance().getNickName();
        String userName = LoginManager.getInstance().getUserName();
        strbuf.append("javascript:").append(callback + "('");
        strbuf.append(String.format("{\"userid\":\"%s\",\"jumpkey\":\"%s\",\"sessionid\":\"%s\",\"nickname\":\"%s\",\"username\":\"%s\"}",
                userId, escapeForScript(jumpKey), escapeForScript(sessionId),
                escapeForScript(nickName), escapeForScript(userName)));
        strbuf.append("')");
        return strbuf.toString();
    }

    /**
     * 转义JSON字段值，使其能放进单引号包裹的JS字符串里
     */
    private static String escapeForScript(String value) {
        // Null passes through unchanged; String.format then prints it as the text null.
        if (value == null) {
            return null;
        }
        // The first pass escapes for the JSON text. The second pass escapes for the single-quoted
        // JS literal, which doubles every backslash, including those just added. Example: a"b
        // becomes a\"b, then a\\"b; JS reads that back as a\"b, and JSON parsing then yields a"b.
        String json = value.replace("\\", "\\\\").replace("\"", "\\\"");
        return json.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume because initPage has just loaded the page.
        if (!firstResume) {
            // `&` evaluates both sides, so availability is queried twice. The condition is true
            // only when the network was down at the last resume and is up now; that case gets a
            // full reload, and every other case asks the page to refresh itself.
            if (wasConnected != NetworkUtil.isNetworkAvailable(getActivity()) & NetworkUtil.isNetworkAvailable(getActivity())) {
                webView.reload();
            } else {
                refreshWebView();
            }           
        }
        firstResume = false;
        wasConnected = NetworkUtil.isNetworkAvailable(getActivity());
        // Download events reach taskHandler only while the fragment is resumed; onPause detaches
        // it.
        DownloadService.getInstance().addTaskHandler(taskHandler);
        // onPause removed the location listener; it is re-added only if a JS callback is still
        // waiting for a fix.
        if (!TextUtils.isEmpty(locationListener.pendingCallback)) {
            LocationManager.getInstance().addListener(locationListener);
        }
    }

 

    /**
     * 控件等初始化
     */
    private void initPage() {
        // Without extras, url stays empty and the next check finishes the activity.
        if (getExtras() != null) {
            url = getExtras().getString("url");
        }

        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(getActivity(), ToastType.XLTOAST_TYPE_ALARM, "URL为空");
            // On this path the WebView is never set up and webView stays null.
            mActivity.finish();
        } else {
            setupWebView();
            loadUrl();
            registerLoginListeners();
            // A null callback starts location with nothing pending, so the first fix only detaches
            // the listener.
            requestLocation(null);
        }
    }

    private void refreshWebView() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Asks the page to reload its own data through IClient.refresh(). Nothing happens when
            // offline.
            String url = "javascript:" + "IClient.refresh()";
            webView.loadUrl(url);
        }
    }

    private void registerLoginListeners() {
        LoginManager.getInstance().addLoginStateListener(loginStateListener);
        LoginManager.getInstance().addDataListener(loginDataListener);
    }

    private void unregisterLoginListeners() {
        LoginManager.getInstance().removeLoginStateListener(loginStateListener);
        LoginManager.getInstance().removeDataListener(loginDataListener);
    }

    /**
     * 初始化WebView
     */
    private void setupWebView() {
        webView = (ThunderWebView)findViewById(R.id.funpaly_webview);
        webView.setMessageCallback(webViewListener);
        webView.setDownloadCallback(new WebDownloadCallback());
        webView.setJavaScriptEnabled(true);
    }

    /**
     * Turns download requests from the page into tasks. When DownloadService has no instance yet,
     * the work is deferred with runAfterStart, using a runnable that carries the same arguments.
     */
    class WebDownloadCallback extends DownloadCallback {
        @Override
        public void onCreateTask(DownData downData, boolean isIndirect) {
            TaskParams params = new TaskParams(41, downData.url, downData.referer);
            createDownloadTask(downData, null, params, false);
        }

        @Override
        public void onCreateTasks(List<DownData> downDatas) {
            Logger.debug(TAG, "onCreateTasks→createTasks");
			if (DownloadService.getInstance() == null) {
				DownloadService.runAfterStart(new DownloadTasksRunnable(this, downDatas));
			} else {
            ((ThunderTask)getActivity()).createTasks(41, downDatas, taskHandler,
                        41, null);
			}
            Logger.debug(TAG, "→createTasks");
        }

        public void createDownloadTask(DownData downData, Handler callback, TaskParams params,
                boolean isOpenDir) {
        	if (DownloadService.getInstance() == null) {
        		DownloadService.runAfterStart(new DownloadTaskRunnable(this, downData, callback, params, isOpenDir));
        	} else {
        		((ThunderTask) getActivity()).createTask(downData, callback, params, isOpenDir);
        	}
        	// Reported on both the immediate path and the deferred path.
        	StatReporter.reportOverallDownload("nearby_second");
        }
    }

    /**
     * 加载url
     */
    private void loadUrl() {
        // When offline, only the toast is added; the URL is still loaded.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), ToastType.XLTOAST_TYPE_ALARM, "网络连接有问题，请检查网络");
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Login listeners are removed here rather than in onDestroyView, matching initPage, which
        // registers them once per fragment.
        unregisterLoginListeners();
        super.onDestroy();
    }

    /**
     * WebView的回调
     */
    private final TaskEvents.MessageCallback webViewListener = new NearbyWebViewListener(this);

    final TaskEvents.MessageHandler taskHandler = new TaskEvents.MessageHandler(webViewListener);

    private final LoginManager.LoginStateListener loginStateListener = new NearbyLoginStateListener(this);
    private final LoginManager.LoginDataListener loginDataListener = new NearbyLoginDataListener(this);

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Pending messages with these codes are dropped before the handler is detached from
        // LoginNetManager.
        taskHandler.removeMessages(1059);
        taskHandler.removeMessages(1063);
        taskHandler.removeMessages(1064);
        taskHandler.removeMessages(1065);
        taskHandler.removeMessages(1066);
        LoginNetManager.getInstance().removeHandler(taskHandler);
        // Balances the start() in onCreateView.
        LoginNetManager.getInstance().stop();
        super.onDestroyView();
    }

    /**
     * 生命周期函数：onPause
     */
    @Override
    public void onPause() {
        // Undoes addTaskHandler from onResume.
        DownloadService.getInstance().removeTaskHandler(taskHandler);
        super.onPause();
        // Detached on every pause; onResume re-attaches it only when a callback is pending.
        LocationManager.getInstance().removeListener(locationListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        default:
            break;
        }
    }

    /**
     * 请求定位
     */
    private void requestLocation(String callback) {
    	// A null or empty callback leaves any earlier pending callback in place.
    	if (!TextUtils.isEmpty(callback)) {
    		// 记录定位完成后要回调的JS函数
    		locationListener.setPendingCallback(callback);
        }
    	LocationManager.getInstance().setEnabled(true);
        LocationManager.getInstance().addListener(locationListener);
    }

    /**
     * One-shot listener: it sends at most one script per pending callback and detaches itself on
     * every fix.
     */
    public class LocationCallback implements LocationManager.LocationListener {
        private String pendingCallback;

        public void setPendingCallback(String callback) {
            this.pendingCallback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.info(TAG, location.getLocType() + ":" + location.getLatitude() + ":" + location.getLongitude());
            // The callback is cleared after use, so a later fix does not call the page again.
            if (!TextUtils.isEmpty(pendingCallback)) {
                String script = LocationScripts.buildScript(pendingCallback, location);
                webView.loadUrl(script);
                pendingCallback = null;
            }
            // Runs even when no callback was pending, so each requestLocation gets at most one
            // fix.
            LocationManager.getInstance().removeListener(locationListener);            
        }
    };
    
    /**
     * Uses the same {"callback":"name"} shape as loginForCallback, with the same handling of empty
     * and malformed input.
     */
    final void requestLocationFromJson(String jsonString) {
    	if (jsonString != null && !jsonString.equals("")) {
            JSONObject obj;
			try {
				obj = new JSONObject(jsonString);
				String callback = obj.getString("callback");
				requestLocation(callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }
    
    final void notifyTaskAdded(TaskInfo taskInfo) {
    	if (taskInfo != null) {
    		StringBuffer strbuf = new StringBuffer();
    		strbuf.append(String.format("javascript:IClient.addTaskSuccessBk('{\"url\":\"%s\",\"name\":\"%s\"}')",
    				escapeForScript(taskInfo.mUrl), escapeForScript(taskInfo.mFileName)));
    		webView.loadUrl(strbuf.toString());
    	}
    }
    
    @Override
    public boolean onBackPressed() {
        // Order matters: a full-screen custom view is closed first, then WebView history is used,
        // and only then does the activity finish. In that last case the method returns false.
        if (webView.isCustomViewShowing()) {
            webView.hideCustomView();
            return true;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            mActivity.finish();
            return false;
        }
    }
}
