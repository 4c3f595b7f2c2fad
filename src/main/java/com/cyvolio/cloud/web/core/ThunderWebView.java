package com.cyvolio.cloud.web.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.UrlUtils;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.thunderutils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's web view: a WebView with a loading view over it and the app's JavaScript bridge
 * ({@link JsInterface}). It tells the screen's {@link WebViewCallback} of page start, end and
 * title; hands the bridge's messages to the screen's listeners on the main thread; and turns
 * download links (thunder://, ed2k://, magnet: or a file the page offers) into downloads through
 * the {@link DownloadCallback} and the callback.
 */
public class ThunderWebView extends FrameLayout {

	/** What the view shows: the page, the loading view, or nothing yet. */
	public enum CurrentShowState {
		show_webview, show_loading, show_none
	}

	private final WebView webView;
	private final ProgressBar loadingView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private WebViewCallback webViewCallback;
	private MessageListener messageListener;
	private MessageListener taskListener;
	private HandlerUtil.MessageListener messageCallback;
	private DownloadCallback downloadCallback;

	private boolean showLoading = true;
	private String requestUrl;
	private int firstEntry;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	public ThunderWebView(Context context) {
		this(context, null);
	}

	public ThunderWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(View.GONE);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		init();
	}

	/** Sets up the page settings, the bridge and the clients. */
	public void init() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSavePassword(false);
		webView.addJavascriptInterface(new JsInterface(this), JsInterface.NAME);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.setDownloadListener(new FileDownloadListener());
	}

	public WebView getWebView() {
		return webView;
	}

	public WebSettings getSettings() {
		return webView.getSettings();
	}

	// ---- listeners

	public void setWebViewCallback(WebViewCallback callback) {
		this.webViewCallback = callback;
	}

	public void setMessageListener(MessageListener listener) {
		this.messageListener = listener;
	}

	public void setMessageCallback(HandlerUtil.MessageListener callback) {
		this.messageCallback = callback;
	}

	/** Another listener for the bridge's messages (group and task operations of the page). */
	public void setTaskListener(MessageListener listener) {
		this.taskListener = listener;
	}

	public void setDownloadCallback(DownloadCallback callback) {
		this.downloadCallback = callback;
	}

	// ---- loading

	/** Loads the address (formatted as the browser loads it); false when there is none. */
	public boolean loadUrl(String url) {
		String formatted = WebLauncher.formatUrl(url);
		if (formatted == null || formatted.length() == 0) {
			return false;
		}
		requestUrl = formatted;
		if (showLoading) {
			switchState(ViewState.show_loading);
		}
		webView.loadUrl(formatted);
		return true;
	}

	public void reload() {
		webView.reload();
	}

	public void refresh() {
		reload();
	}

	public void stopLoading() {
		webView.stopLoading();
	}

	/** Stops the page and shows an empty one in its place. */
	public void clearPage() {
		webView.stopLoading();
		webView.loadUrl("about:blank");
	}

	/** The address last asked for, before any redirect. */
	public String getRequestUrl() {
		return requestUrl;
	}

	/** The address the page shows now, else the one asked for. */
	public String getCurrentUrl() {
		String url = webView.getUrl();
		return url != null ? url : requestUrl;
	}

	public String getUrl() {
		return webView.getUrl();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public boolean canGoForward() {
		return webView.canGoForward();
	}

	public void goBack() {
		webView.goBack();
	}

	public void goForward() {
		webView.goForward();
	}

	public void clearHistory() {
		webView.clearHistory();
	}

	/** A fresh history: Back leaves the screen instead of returning to older pages. */
	public void resetHistory() {
		webView.clearHistory();
	}

	/** How the screen was entered (first start, later visit), for the pages that ask. */
	public void setFirstEntry(int firstEntry) {
		this.firstEntry = firstEntry;
	}

	public int getFirstEntry() {
		return firstEntry;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		webView.getSettings().setJavaScriptEnabled(enabled);
	}

	public void setScrollBarVisible(boolean visible) {
		webView.setVerticalScrollBarEnabled(visible);
	}

	public void setHorizontalScroll(boolean enabled) {
		webView.setHorizontalScrollBarEnabled(enabled);
	}

	/** 0 lays the page out as it is written; 1 fits it to the screen's width. */
	public void setDisplayMode(int mode) {
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(mode == 1);
		settings.setLoadWithOverviewMode(mode == 1);
	}

	public void setZoomEnabled(boolean enabled) {
		webView.getSettings().setSupportZoom(enabled);
		webView.getSettings().setBuiltInZoomControls(enabled);
	}

	/** Whether loads show the loading view until the page has started. */
	public void setShowLoading(boolean show) {
		showLoading = show;
	}

	public void switchState(ViewState state) {
		setShowState(state == ViewState.show_loading ? CurrentShowState.show_loading : CurrentShowState.show_webview);
	}

	public void setShowState(CurrentShowState state) {
		loadingView.setVisibility(state == CurrentShowState.show_loading ? View.VISIBLE : View.GONE);
		webView.setVisibility(state == CurrentShowState.show_none ? View.INVISIBLE : View.VISIBLE);
	}

	public boolean isLoadingShown() {
		return loadingView.getVisibility() == View.VISIBLE;
	}

	public void restoreFocus() {
		webView.requestFocus();
	}

	public void pause() {
		webView.onPause();
	}

	public void resume() {
		webView.onResume();
	}

	public void release() {
		webViewCallback = null;
		messageListener = null;
		taskListener = null;
		messageCallback = null;
		downloadCallback = null;
		removeView(webView);
		webView.destroy();
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}

	/** Leaves the page's full-screen video. */
	public void hideCustomView() {
		if (customView == null) {
			return;
		}
		removeView(customView);
		customView = null;
		webView.setVisibility(View.VISIBLE);
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
	}

	// ---- the bridge (called from JsInterface, on the bridge's thread)

	void deliver(final Message msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (messageListener != null) {
					messageListener.onMessage(Message.obtain(msg));
				}
				if (taskListener != null) {
					taskListener.onMessage(Message.obtain(msg));
				}
				if (messageCallback != null) {
					messageCallback.handleMessage(Message.obtain(msg));
				}
			}
		});
	}

	void onBridgeHideLoading() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				setShowState(CurrentShowState.show_webview);
				if (webViewCallback != null) {
					webViewCallback.onHideLoadingView();
				}
			}
		});
	}

	void onBridgeDownload(final DownData data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				download(data, true);
			}
		});
	}

	void onBridgeDownloadAll(final List<DownData> list) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (downloadCallback != null) {
					downloadCallback.onCreateTasks(list);
				}
				if (webViewCallback != null) {
					webViewCallback.onDownloadAll(list);
				}
			}
		});
	}

	void onBridgeShowResources(final ArrayList<DownData> list) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (webViewCallback != null) {
					webViewCallback.onShowResources(getCurrentUrl(), list, null);
				}
			}
		});
	}

	private void download(DownData data, boolean indirect) {
		if (downloadCallback != null) {
			downloadCallback.onCreateTask(data, indirect);
		}
		if (webViewCallback != null) {
			webViewCallback.onDownload(data);
		}
	}

	/** thunder://, ed2k:// and magnet: links are downloads, not pages. */
	static boolean isDownloadLink(String url) {
		return url != null && (url.startsWith("thunder://") || url.startsWith("ed2k://") || url.startsWith("magnet:"));
	}

	static String nameOf(String url) {
		// an ed2k file link names its file: ed2k://|file|name|size|hash|/
		String[] fields = url.split("\\|");
		if (url.startsWith("ed2k://") && fields.length > 2 && "file".equals(fields[1])) {
			return fields[2];
		}
		// a magnet link names its content in its dn parameter (else the link itself is the name)
		if (url.startsWith("magnet:")) {
			for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
				if (param.startsWith("dn=") && param.length() > 3) {
					return Uri.decode(param.substring(3));
				}
			}
			return url;
		}
		// a thunder link is named by the address it hides (kept as it is when that can't be read)
		String decoded = UrlUtils.decodeThunderUrl(url);
		String path = decoded == null ? url : decoded;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int slash = path.lastIndexOf('/');
		return slash >= 0 && slash < path.length() - 1 ? path.substring(slash + 1) : path;
	}

	private class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isDownloadLink(url)) {
				download(new DownData(nameOf(url), url, getCurrentUrl()), false);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			CurrentPage.set(url, null);
			if (webViewCallback != null) {
				webViewCallback.onPageStarted(url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			setShowState(CurrentShowState.show_webview);
			CurrentPage.set(url, view.getTitle());
			if (webViewCallback != null) {
				webViewCallback.onPageFinished(url);
			}
		}
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			CurrentPage.setTitle(title);
			if (webViewCallback != null) {
				webViewCallback.onReceivedTitle(title);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			customViewCallback = callback;
			webView.setVisibility(View.GONE);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}
	}

	private class FileDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			DownData data = new DownData(nameOf(url), url, getCurrentUrl());
			data.size = contentLength;
			data.fileSize = contentLength;
			download(data, false);
		}
	}
}
