package com.cyvolio.cloud.frame.remotectrl.protocol;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 协议 WebView 的客户端
 * <ul>
 * <li>页面加载完成后标记协议客户端
 * <li>所有跳转都在当前 WebView 内加载
 * </ul>
 */
final class ProtocolWebViewClient extends WebViewClient {
	/** 属主对象 */
	final ProtocolClient owner;

	/**
	 * 构造
	 * 
	 * @param owner 设置协议对象
	 */
	ProtocolWebViewClient(ProtocolClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.owner.loggedIn = ProtocolClient.setLoggedInFlag(owner);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null) {
			view.loadUrl(url);
		}
		return true;
	}
}
