package com.cyvolio.cloud.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.task.ActionManager;
import com.cyvolio.cloud.util.task.PlayRequest;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.data.EpisodeInfo;
import com.cyvolio.cloud.vod.data.VideoSourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * The copyright page: a play (or download, extra "download") asked for on a page of another site
 * (a web page, not a video address) shows that site's page with its address, while the video in
 * it is looked for (ActionManager.startCrack). Found, it plays (message 901) or becomes a task
 * (902); not found, the page says so and stays. A failed load shows the error view with its
 * refresh button. Extras: url, title, download.
 */
public class CopyrightIntermediatePageActivity extends ThunderTask {
	static final int MSG_RESOLVED_PLAY = 901;
	static final int MSG_RESOLVED_DOWNLOAD = 902;

	String url;
	String title;
	boolean download;
	WebView webView;
	ProgressBar progressBar;
	TextView titleText;
	View errorLayout;
	TextView errorText;
	ImageView errorImage;
	View loadingView;
	DetailTaskTip taskTip;
	private final CopyrightMessageHandler messageListener = new CopyrightMessageHandler(this);
	Handler taskHandler = new WeakListenerHandler(messageListener);
	private boolean resolving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright_page);
		Intent intent = getIntent();
		url = intent.getStringExtra(WebLauncher.EXTRA_URL);
		title = intent.getStringExtra(WebLauncher.EXTRA_TITLE);
		download = intent.getBooleanExtra(WebLauncher.EXTRA_DOWNLOAD, false);
		titleText = (TextView) findViewById(R.id.copyright_page_title);
		titleText.setText(TextUtils.isEmpty(title) ? url : title);
		((TextView) findViewById(R.id.copyright_page_address_text)).setText(url);
		progressBar = (ProgressBar) findViewById(R.id.copyright_page_progress);
		errorLayout = findViewById(R.id.copyright_error_layout);
		errorText = (TextView) findViewById(R.id.copyright_error_text);
		errorImage = (ImageView) findViewById(R.id.copyright_error_image);
		loadingView = findViewById(R.id.copyright_page_loading);
		taskTip = new DetailTaskTip((TextView) findViewById(R.id.copyright_task_tip));
		View.OnClickListener clicks = new CopyrightClickListener(this);
		findViewById(R.id.btn_back_detail).setOnClickListener(clicks);
		findViewById(R.id.error_layout_refresh).setOnClickListener(clicks);
		webView = (WebView) findViewById(R.id.copyright_page_web_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CopyrightWebViewClient(this));
		webView.setWebChromeClient(new CopyrightWebChromeClient(this));
		webView.loadUrl(url);
		resolve();
	}

	@Override
	protected void onDestroy() {
		ActionManager.getInstance().cancel(this);
		webView.destroy();
		super.onDestroy();
	}

	/** Looks for the video in the page; its answer reaches taskHandler as 901 or 902. */
	final void resolve() {
		if (resolving) {
			return;
		}
		resolving = true;
		loadingView.setVisibility(View.VISIBLE);
		PlayRequest request = new PlayRequest();
		request.url = url;
		request.title = title;
		ActionManager.getInstance().startCrack(this, this, request, new TaskCallbackAdapter() {
			@Override
			public void onResult(int resultCode, String cid, String gcid, String requestName, String location,
					String savePath) {
				MediaItem item = null;
				if (resultCode == 0 && !TextUtils.isEmpty(location)) {
					EpisodeInfo episode = new EpisodeInfo();
					episode.title = TextUtils.isEmpty(title) ? requestName : title;
					episode.fileName = episode.title;
					episode.playUrl = location;
					item = new MediaItem(VideoSourceType.webpage, episode);
				}
				Message msg = taskHandler.obtainMessage(download ? MSG_RESOLVED_DOWNLOAD : MSG_RESOLVED_PLAY);
				if (item != null) {
					List<MediaItem> items = new ArrayList<MediaItem>();
					items.add(item);
					msg.obj = download ? items : item;
				}
				msg.sendToTarget();
			}
		});
	}

	final void onResolveFailed() {
		ToastUtil.show(this, getString(R.string.copyright_no_video));
	}

	final void onResolveFinished() {
		resolving = false;
		loadingView.setVisibility(View.GONE);
	}

	/** The tasks of the videos found: each episode's address under its name. */
	static List<DownData> toDownData(List<MediaItem> items) {
		List<DownData> list = new ArrayList<DownData>();
		for (MediaItem item : items) {
			EpisodeInfo episode = item.getCurEpisode();
			if (episode != null) {
				list.add(new DownData(episode.fileName, episode.playUrl, null));
			}
		}
		return list;
	}
}
