/*
 * Shows a fixed channel page in a ThunderWebView, with SubjectMessageHandler and
 * SubjectWebCallback attached. The view tree is built and the page loaded only on the first
 * onCreateView; later calls reuse mPageRoot after detaching it from its old parent. onDetach
 * releases the web view and drops mPageRoot, so a reattached fragment builds and loads everything
 * again. Download speed is capped at 50 while the fragment is resumed and restored from settings
 * on pause.
 */
package com.cyvolio.cloud.web;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.cloud.web.core.WebViewCallback;

public class SubjectFragment extends BaseFragment {
	final static String TAG = SubjectFragment.class.getSimpleName();
	// 页面ID
	public static final int DEFAULT_PAGE_ID = RequestIdGenerator.nextId();
	// 已加载过的URL地址
	private String mLoadedUrl = null;
	// 配置文件
	private AppContext mSettings;
	ThunderWebView mWebView;
	MessageListener mMessageListener = new SubjectMessageHandler(this);
	WebViewCallback mWebCallback = new SubjectWebCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == mPageRoot) {
			mPageRoot = (ViewGroup) LayoutInflater.from(mActivity).inflate(
					R.layout.fragment_subject_layout, null);
			// Settings are read only when the view tree is first built; onPause relies on this
			// having happened.
			mSettings = AppContext.getInstance();
			mWebView = (ThunderWebView) this.findViewById(R.id.page_browser);
			// 设置消息监听
			mWebView.setMessageListener(mMessageListener);
			// 设置WebView接口
			mWebView.setWebViewCallback(mWebCallback);
			// 加载专题网页
			String needLoad = "m.channel-host.example/v2/channel/lm_channel.html";
			if (!needLoad.startsWith("http://")) {
				needLoad = "http://" + needLoad;
			}
			String endStr = needLoad.replace("\r\n", "");
			if (null != endStr) {
				if (null != mWebView) {
					if (!TextUtils.isEmpty(endStr)) {
						mWebView.loadUrl(endStr);
					} else {
						FragmentActivity activity = this.mActivity;
						ToastUtil.show(activity, "链接地址不能为空");
					}
				}
				// mLoadedUrl keeps the first address loaded and is never overwritten afterwards.
				if (null == mLoadedUrl) {
					mLoadedUrl = new String(endStr);
				}
			}
		}
		// A cached root still attached to an earlier container is removed first, because a view
		// can have only one parent.
		ViewParent parent = mPageRoot.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mPageRoot);
		}
		return mPageRoot;
	}

	@Override
	public void onDetach() {
		// mPageRoot is dropped only together with the web view, so onCreateView rebuilds both.
		if (null != mWebView) {
			mWebView.release();
			mPageRoot = null;
		}
		super.onDetach();
		System.gc();
	}

	@Override
	public void onPause() {
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().setSpeedLimit(
					(mSettings.isSpeedLimitEnabled() ? mSettings.getSpeedLimit() : -1));
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().setSpeedLimit(50);
		}
		super.onResume();
	}
}
