/*
 * Shows a fixed web page in a WebView with JavaScript on, exposes a DeviceHelperInterface to the
 * page's scripts under that class's constant name, and sends every download the page starts to the
 * helper's downApp.
 */
package com.cyvolio.video.business.mine.recommed.ui;

import android.annotation.SuppressLint;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.recommed.util.DeviceHelperInterface;
import com.cyvolio.video.framework.BaseWebFragment;

public class HotGameFragment extends BaseWebFragment {

	private DeviceHelperInterface helper;
	
	@Override
	public void initData() {
		mUrl = "http://hotgame.example/mobile/mpg/?advNo=201405131273297971";
		loadUrl();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViewProperty() {
		setTitle(R.string.action_hot_game);
		// The helper is built before the download listener is attached, so downloadListener never
		// sees a null helper.
		helper = new DeviceHelperInterface(getActivity());
		super.initViewProperty();
		
		mWebView.addJavascriptInterface(helper, DeviceHelperInterface.HELPER_INTERFACE_NAME);
		mWebView.setDownloadListener(downloadListener);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}
	
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Only the URL is passed on; downApp sets its own APK MIME type and file name, so the
			// other arguments are ignored.
			helper.downApp(url);
		}
	};

}
