package com.cyvolio.cloud.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.thunder.LinkInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.pay.ui.PaymentWayActivity;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.share2.ShareHelper;
import com.cyvolio.cloud.share2.ShareInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.util.DialogHelper;
import com.cyvolio.cloud.web.core.ThunderWebView;

/**
 * The detail-page browser (WebLauncher.open with a title): a page of the app's web portal with its
 * title bar (title, download entrance, menu with reload and "open in the browser"), whose bridge
 * calls download links and lists, play, share, log in and pay. The page is loaded once the
 * download service is ready (DetailDownloadServiceCallback). Extras: url, title (none: the page's
 * own title), from, source (the page type the tasks and reports carry).
 */
public class DetailPageBrowserActivity extends ThunderTask {
	/** The answer of a follow request (RecomRequest.submitTeleplay) to taskHandler. */
	public static final int MSG_SUBMIT_RESULT = 2301;
	static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	int pageType;
	boolean useWebTitle;
	boolean hasNewTip;
	String url;
	String from;
	ThunderWebView webView;
	DetailViewHolder viewHolder;
	DetailTaskTip taskTip;
	private final MessageListener pageListener = new DetailMessageHandler(this);
	private final MessageListener taskListener = new DetailTaskMessageHandler(this);
	Handler taskHandler = new WeakListenerHandler(taskListener);
	private AlertDialog confirmDialog;
	private LinkInfo pendingLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_page_browser);
		Intent intent = getIntent();
		url = intent.getStringExtra(WebLauncher.EXTRA_URL);
		from = intent.getStringExtra(WebLauncher.EXTRA_FROM);
		pageType = intent.getIntExtra(WebLauncher.EXTRA_SOURCE, 0);
		String title = intent.getStringExtra(WebLauncher.EXTRA_TITLE);
		useWebTitle = TextUtils.isEmpty(title);
		viewHolder = new DetailViewHolder(this);
		viewHolder.titleText.setText(useWebTitle ? "" : title);
		webView = (ThunderWebView) findViewById(R.id.detail_web_view);
		taskTip = new DetailTaskTip(viewHolder.taskTipText);
		DownloadService.runWhenReady(new DetailDownloadServiceCallback(this));
	}

	@Override
	protected void onDestroy() {
		hideConfirmDialog();
		webView.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (webView.isCustomViewShowing()) {
			webView.hideCustomView();
		} else if (viewHolder.menuPanel.getVisibility() == View.VISIBLE) {
			toggleMenu();
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	final void initTitleBar() {
		viewHolder.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewHolder.downloadBadge.setOnClickListener(new DetailDownloadClickListener(this));
		onBatchFormatIcon();
	}

	final void initToolBar() {
		hasNewTip = AppContext.getInstance().getBoolean("IsFirstShowZhuiJuGuideView", true);
		viewHolder.newTipView.setVisibility(hasNewTip ? View.VISIBLE : View.GONE);
		viewHolder.guideView.setVisibility(hasNewTip ? View.VISIBLE : View.GONE);
		viewHolder.guideView.setOnClickListener(new ZhuiJuGuideClickListener(this));
		viewHolder.menuButton.setOnClickListener(new DetailToolbarClickListener(this));
		viewHolder.menuRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
				webView.refresh();
			}
		});
		viewHolder.menuOpenBrowser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
				WebLauncher.open(DetailPageBrowserActivity.this, webView.getCurrentUrl(), false, WebPage.detail_page);
			}
		});
	}

	final void initWebView() {
		webView.init();
		webView.setWebViewCallback(new DetailJsCallback(this));
		webView.setMessageListener(pageListener);
	}

	final void loadPage() {
		if (!webView.loadUrl(url)) {
			ToastUtil.show(this, getString(R.string.detail_no_page));
			finish();
		}
	}

	final void toggleMenu() {
		viewHolder.menuPanel.setVisibility(viewHolder.menuPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** The download entrance shows the tasks added since the download list was last opened. */
	final void onBatchFormatIcon() {
		DownloadService service = DownloadService.getInstance();
		viewHolder.downloadBadge.setCount(service == null ? 0 : service.getNewTaskCount());
	}

	/** The tip of an added task stays off while a batch runs: its dialog counts them. */
	final boolean isTipDisabled() {
		return isBatch();
	}

	final void showShareBar(ShareInfo info) {
		new ShareHelper(this, WEIXIN_APP_ID).createShareService(info).openShare(this, false);
	}

	/**
	 * The page asks to pay (membership): the pay screen opens with the page's parameters, and with paystyle and
	 * nowdate set from the member's state as the user tab's UserFragment.openPayment sets them.
	 */
	final void paymentPost(String extPar) {
		LoginManager member = LoginManager.getInstance();
		Intent intent = new Intent(this, PaymentWayActivity.class);
		if (!member.isVip() || member.isPaid() && !member.isExpired()) {
			intent.putExtra("paystyle", 2);
		} else {
			intent.putExtra("paystyle", member.isExpired() ? 3 : member.isMonthly() ? 1 : 0);
			intent.putExtra("nowdate", DialogHelper.valueOrDefault(member.getExpireDateRaw(), "-"));
		}
		intent.putExtra("from", pageType);
		intent.putExtra("extpar", extPar);
		startActivity(intent);
	}

	/** A link the page hands over is downloaded; one the download list has already is asked about first. */
	final void openLink(LinkInfo link) {
		pendingLink = link;
		DownloadService service = DownloadService.getInstance();
		if (service != null && service.getTaskInfos() != null) {
			for (TaskInfo task : service.getTaskInfos()) {
				if (link.url.equals(task.mUrl)) {
					hideConfirmDialog();
					confirmDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.detail_task_exists, task.mFileName))
							.setPositiveButton(R.string.download, new DetailConfirmClickListener(this, task.mTaskId))
							.setOnCancelListener(new DetailPageCancelListener(this)).show();
					return;
				}
			}
		}
		handleConfirmed(-1);
	}

	final void hideConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		confirmDialog = null;
	}

	/** Downloads the pending link (again, when downloadId names the task that has it). */
	final void handleConfirmed(long downloadId) {
		LinkInfo link = pendingLink;
		pendingLink = null;
		if (link == null) {
			return;
		}
		TaskParams params = new TaskParams(pageType, 2, link.url, from);
		createLocalTask(link.url, link.fileName, link.fileSize, link.referer, link.cookie, null, 1, params, taskHandler, false);
	}

	static void onDialogCancel(DetailPageBrowserActivity activity) {
		activity.pendingLink = null;
		activity.hideConfirmDialog();
	}

	/** The follow request's answer: arg1 0 is done; otherwise the button can be pressed again. */
	final void handleSubmitResult(Message msg) {
		if (msg.arg1 == 0) {
			ToastUtil.show(this, getString(R.string.detail_follow_done));
		} else {
			viewHolder.commitButton.setEnabled(true);
			ToastUtil.show(this, getString(R.string.title_web_empty));
		}
	}

	/** Hands the signed-in session to the page's script. */
	static void sendLoginResult2Js(DetailPageBrowserActivity activity, String sessionId) {
		activity.webView.loadUrl("javascript:loginCallback('" + (sessionId == null ? "" : sessionId) + "')");
	}
}
