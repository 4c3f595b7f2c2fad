package com.cyvolio.cloud.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.cloud.web.core.WebViewCallback;

/**
 * The list-page browser (WebLauncher.openApp): a list of resources of one app of the plugin list,
 * in a page of the app's web portal, with a title bar (back, title) and a task tip. The page's
 * bridge opens addresses and pages (a page opened from a plugin list is reported with its app
 * id), opens a played item's detail page and downloads links. Extras: url, title (none: the
 * page's own title), source (1: opened from the plugin list), source_id (the app id).
 */
public class ListPageBrowserActivity extends ThunderTask {
	static final String TAG = "ListPageBrowserActivity";
	public static final String EXTRA_SOURCE_ID = "source_id";

	/** The title bar's views. */
	static final class TitleBar {
		TextView titleText;
	}

	int mSource;
	String mSourceId;
	boolean mUseWebTitle;
	String mUrl;
	final TitleBar mTitleBar = new TitleBar();
	DetailTaskTip mTaskTipView;
	ThunderWebView mWebView;
	WebViewCallback mWebCallback;
	private final MessageListener mPageListener = new ListPageMessageHandler(this);
	private final MessageListener mTaskListener = new ListPageTaskHandler(this);
	Handler mTaskHandler = new WeakListenerHandler(mTaskListener);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_page_browser);
		Intent intent = getIntent();
		mUrl = intent.getStringExtra(WebLauncher.EXTRA_URL);
		mSource = intent.getIntExtra(WebLauncher.EXTRA_SOURCE, 0);
		mSourceId = intent.getStringExtra(EXTRA_SOURCE_ID);
		String title = intent.getStringExtra(WebLauncher.EXTRA_TITLE);
		mUseWebTitle = TextUtils.isEmpty(title);
		mTitleBar.titleText = (TextView) findViewById(R.id.list_page_title);
		mTitleBar.titleText.setText(mUseWebTitle ? "" : title);
		findViewById(R.id.list_page_back).setOnClickListener(new ListPageClickListener(this));
		mTaskTipView = new DetailTaskTip((TextView) findViewById(R.id.list_page_task_tip));
		mWebView = (ThunderWebView) findViewById(R.id.list_page_web_view);
		mWebView.init();
		mWebCallback = new ListPageWebCallback(this);
		mWebView.setWebViewCallback(mWebCallback);
		mWebView.setMessageListener(mPageListener);
		DownloadService.runWhenReady(new DownloadListener() {
			@Override
			public void onServiceReady(DownloadService service) {
				if (!isFinishing() && !mWebView.loadUrl(mUrl)) {
					ToastUtil.show(ListPageBrowserActivity.this, getString(R.string.detail_no_page));
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		mWebView.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/** Back a page in the list's history, else closes the list. */
	final void goBack() {
		if (mWebView.isCustomViewShowing()) {
			mWebView.hideCustomView();
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
