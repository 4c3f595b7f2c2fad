/*
 * Shows a web page, given by URL and title intent extras, in a WebView and drives its first HTML5
 * video with injected JavaScript. The scripts report back through JavaScript alerts, which
 * MyWebChromeClient.onJsAlert intercepts to request fullscreen or to send a synthetic tap.
 * Fullscreen works by swapping mRootView's content between the WebView and the page's custom view,
 * with mIsFullScreen shared by the back key and orientation handling. Connectivity broadcasts feed
 * NetChangeFilter, and both its province callback and a GetOrderSucEvent close the activity when
 * UnicomControll.checkPlayable fails.
 */
package com.cyvolio.video.business.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.unicom.bin.NetChangeFilter;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.business.unicom.po.GetOrderSucEvent;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.ViewUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 网页播放器，监听网络变化
 */
public class WebPlayerActivity extends BaseActivity
{

    /**
     * Intent extra keys read in initViewProperty; the URL also decides whether any page is loaded.
     */
    public static final String WEB_VIEW_URL_KEY = "web_view_url";
    public static final String WEB_VIEW_TITLE_KEY = "web_view_title";

    protected WebView mWebView;

    protected ProgressBar progressBar;
    
    protected RelativeLayout actionbar;
    protected RelativeLayout homeBtn;
    protected TextView titleBar;

    /**
     * Fallback for getFromSite when the URL cannot be parsed or has an empty authority.
     */
    private static final String DEFAULT_SITE = "unknown";
    /**
     * Captured in onCreate so fullscreen can replace all its children with the custom view and
     * exitFullScreen can put mWebView back.
     */
    private ViewGroup mRootView;
    /**
     * Kept in a field so onKeyDown can call onHideCustomView on the same instance that tracks the
     * custom view.
     */
    private MyWebChromeClient mWebChromeClient = new MyWebChromeClient();
    /**
     * Last orientation seen; onConfigurationChanged compares against it so configuration changes
     * that keep the orientation are ignored.
     */
    private int mOldOrientation;
    /**
     * Set true only when enterFullScreen attaches a custom view, and cleared by exitFullScreen.
     */
    private boolean mIsFullScreen;

    private NetworkReceiver mNetworkReceiver;

    private NetChangeFilter mNetChangeFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_webview);
        try {
            // A missing support action bar makes this throw, and the exception is swallowed so
            // creation continues.
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        //提供全屏播放，不能开启滑动返回
        setForbidFinishActivityGesture(true);
        mRootView = (ViewGroup) ViewUtil.getRootView((Activity) this);
        // Baseline for the first onConfigurationChanged comparison.
        mOldOrientation = getResources().getConfiguration().orientation;
        // Enables onEvent(GetOrderSucEvent); onDestroy unregisters it.
        EventBus.register(this);
    }

    public void initData() {
    }

    public void initViewProperty() {
        homeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {

            String title = intent.getStringExtra(WEB_VIEW_TITLE_KEY);
            String url = intent.getStringExtra(WEB_VIEW_URL_KEY);
            String site = getFromSite(url);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("from", site);
            MobclickAgent.onEvent(this, "AggregationSource", params);

            titleBar.setText(title);
            // Without a URL the title is still shown and the receivers are still registered, but
            // no page loads.
            if (url != null) {
                WebSettings settings = mWebView.getSettings();
                // JavaScript must be on for the scripts injected in onPageFinished and for
                // onJsAlert to receive their alerts.
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                // Set before loading so progress and custom-view callbacks reach mWebChromeClient
                // from the first load.
                mWebView.setWebChromeClient(mWebChromeClient);
                mWebView.loadUrl(url);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                            String description, String failingUrl) {
                        // Any load error is shown to the user only as a toast with the WebView's
                        // description.
                        ToastUtil.showToast(WebPlayerActivity.this, description);
                    }

                    @Override
                    public void onPageFinished(final WebView view, final String url) {
                        super.onPageFinished(view, url);
                        // Picks a script by substring of the lowercased page URL. The first host
                        // only plays the first video element. The second reports the element
                        // 'x-video-button''s page offset divided by the viewport height as an
                        // alert "playerLocation" plus that fraction. Any other page gets a
                        // durationchange listener that alerts "requestFullScreen" once the video
                        // is longer than 120 seconds, then starts playback.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    String webUrl = url.toLowerCase();
                                    if (webUrl.contains("sohu.com")) {
                                        view.loadUrl("javascript:(function(){document.getElementsByTagName('video')[0].play();})()");
                                    }
                                    else if (webUrl.contains("youku.com")) {
                                        view.loadUrl("javascript:(function(){ function getTop(e){var offset=e.offsetTop;if(e.offsetParent!=null) offset+=getTop(e.offsetParent);return offset;}; alert( 'playerLocation' + getTop(document.getElementById('x-video-button'))/document.documentElement.clientHeight); })()");
                                    }
                                    else {
                                        view.loadUrl("javascript:(function(){ var video=document.getElementsByTagName('video')[0]; var handler = function(){ if(video.duration > 120){alert('requestFullScreen');  video.removeEventListener('durationchange', handler , false); }};  video.addEventListener('durationchange', handler , false); })()");
                                        view.loadUrl("javascript:(function(){document.getElementsByTagName('video')[0].play();})()");
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            };
                        };
                        
                        // Runs the script now and again 3000 ms later on the view's thread; a
                        // video element added after the page finished is reached only by the
                        // second run.
                        runnable.run();
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                               runnable.run();
                            }
                        }, 3000);
                    }

                });
            }

            // Registered only when the intent exists; onDestroy unregisters it unconditionally.
            mNetworkReceiver = new NetworkReceiver();
            registerReceiver(mNetworkReceiver, new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE"));
            // NetworkReceiver hands every connectivity broadcast to this filter, which reports
            // through the listener below.
            mNetChangeFilter = new NetChangeFilter(this);
            mNetChangeFilter
                    .setOnNetChangeListener(new NetChangeFilter.OnNetChangeLinstener() {

                        @Override
                        public void onDisconnected() {

                        }

                        @Override
                        public void onWifi() {

                        }

                        @Override
                        public void onMobile() {

                        }

                        // Only this callback acts: it closes the activity when checkPlayable
                        // rejects playback for this context.
                        @Override
                        public void onUnicomProvince() {
                            if (!UnicomControll.getInstance()
                                    .checkPlayable(WebPlayerActivity.this, "nokankan")) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Posted through EventBus after an order succeeds; the same playability check runs, and a
     * failure closes the activity.
     */
    public void onEvent(GetOrderSucEvent event) {
        if (!UnicomControll.getInstance().checkPlayable(WebPlayerActivity.this, "nokankan")) {
            finish();
        }
    }

    /**
     * get the site of the URL
     */
    private String getFromSite(String url) {

        // new URL throws MalformedURLException for a string without a known protocol, leaving the
        // default in place.
        String host = DEFAULT_SITE;
        try {
            URL sURL = new URL(url);
            host = sURL.getAuthority();
            if (TextUtils.isEmpty(host)) {
                host = DEFAULT_SITE;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return host;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;

        // Back never navigates inside the WebView: in fullscreen onHideCustomView restores the
        // layout and also finishes, otherwise the activity finishes directly, and true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mIsFullScreen)
                mWebChromeClient.onHideCustomView();
            else
                finish();
        }
        else {

            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called by reflection so the WebView's own onPause runs, stopping HTML5 media; onResume
        // mirrors it.
        invokeMethod(mWebView, "onPause"); // HTML5 video pause
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeMethod(mWebView, "onResume"); // HTML5 video resume
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before removeAllViews and destroy release it.
        unregisterReceiver(mNetworkReceiver);
        EventBus.unregister(this);
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * getMethod finds only public no-argument methods, inherited ones included; a missing method
     * or one that throws is printed and otherwise ignored, and a null target or empty name does
     * nothing.
     */
    private void invokeMethod(Object adapter, String methodName) {
        if (adapter == null || TextUtils.isEmpty(methodName)) {
            return;
        }
        try {
            Method method = adapter.getClass().getMethod(methodName);
            method.invoke(adapter);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only real orientation changes outside custom-view fullscreen touch the flags, because
        // enterFullScreen and exitFullScreen set them themselves. Other orientation values update
        // mOldOrientation but change nothing else.
        if (mOldOrientation!=newConfig.orientation) {
            mOldOrientation = newConfig.orientation;

            if (!mIsFullScreen) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    actionbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    actionbar.setVisibility(View.VISIBLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Holds the custom view shown by the page and its callback between onShowCustomView and
     * onHideCustomView.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            enterFullScreen(view, callback);
        }

        @Override
        public void onHideCustomView() {
            exitFullScreen();
            // Leaving fullscreen always ends the activity as well.
            WebPlayerActivity.this.finish();
        }
        
        @SuppressLint("NewApi")
        public void enterFullScreen(View view, CustomViewCallback callback) {
            if(getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            actionbar.setVisibility(View.GONE);
            // If a callback is still held from an earlier show, this branch only reports that view
            // hidden and drops the callback. The new view is not attached, and customView and
            // mIsFullScreen are left as they were.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            } else {
                mRootView.removeAllViews();
                mRootView.addView(view);
                customView = view;
                customViewCallback = callback;

                mIsFullScreen = true;
            }

        }

        @SuppressLint("NewApi")
        public void exitFullScreen() {
            // Hands orientation back to the sensor after enterFullScreen may have forced
            // landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            actionbar.setVisibility(View.VISIBLE);
            // The WebView goes back into mRootView only when a custom view replaced it.
            if (customView != null) {
                mRootView.removeAllViews();
                mRootView.addView(mWebView);
                customView = null;
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }
            mIsFullScreen = false;
        }

        @Override
        public boolean onJsAlert(final WebView view, String url, String message,
                JsResult result) {
            boolean retValue = true;
            // Returning true after result.cancel() keeps both script messages from showing a
            // dialog; any other alert gets the default handling.
            if (message.equals("requestFullScreen")) {
                try {
                    view.loadUrl("javascript:(function(){document.getElementsByTagName('video')[0].webkitRequestFullScreen();})()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.cancel();
            } else if (message.startsWith("playerLocation")) {
                // "playerLocation0.4" leaves "0.4", parsed as 0.4f. A non-numeric remainder makes
                // parseFloat throw NumberFormatException, and "NaN" parses to NaN, which fails the
                // check below.
                String hightStr = message.replace("playerLocation", "");
                int touchY = 0;
                float height = Float.parseFloat(hightStr);
                if (height > 0) {
                    // Fraction 0.4 and WebView height 1000 give touchY = 400 + 10 = 410, in the
                    // view's own coordinates. A down/up pair is then sent at x = 10. A fraction of
                    // 0 or less sends no tap.
                    touchY = (int) (view.getHeight() * height)
                            + 10;
                    final int y = touchY;
                    // Posted so the tap runs on the view's thread after the alert callback
                    // returns; each obtained MotionEvent is recycled right after dispatch.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            MotionEvent event = MotionEvent.obtain(0, 0,
                                    MotionEvent.ACTION_DOWN, 10.0f, y, 0);
                            view.dispatchTouchEvent(event);
                            event.recycle();
                            event = MotionEvent.obtain(0, 0,
                                    MotionEvent.ACTION_UP, 10.0f, y, 0);
                            view.dispatchTouchEvent(event);
                            event.recycle();
                        }
                    });
                }

                result.cancel();
            } else {
                retValue = super.onJsAlert(view, url, message, result);
            }
            return retValue;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides, and any lower value for a later load shows it again before
            // updating progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast makes the filter re-read the network state, which decides which
            // listener callback from initViewProperty fires.
            mNetChangeFilter.checkNetwork(WebPlayerActivity.this);
        }
    }

}
