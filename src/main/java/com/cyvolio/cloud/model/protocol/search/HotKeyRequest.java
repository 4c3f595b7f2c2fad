/*
 * Builds search GET URLs and queues requests. requestSearch fetches suggestions for a typed
 * keyword through SearchConfigParser and HotKeySearchListener. requestHotKeys fetches the hot-word
 * list through HotKeyParser and HotKeyCacheListener. buildHotKeyUrl starts from the third-party
 * URL that SearchConfigParser stores in HotKeyWord, so before any suggestion reply succeeds it
 * yields only the appended parameters.
 */
package com.cyvolio.cloud.model.protocol.search;

import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.PeerParams;
import com.cyvolio.cloud.util.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HotKeyRequest extends BaseRequest {

	/**
	 * Passed as both timeout arguments of the hot-key request only. The suggestion request uses
	 * the shorter HttpRequest constructor.
	 */
	private int timeout = 30000;

	public HotKeyRequest(Handler handler, Object arg) {
		super(handler, arg);
	}

	/**
	 * The keyword is encoded before anything is appended, so an encoding failure returns an empty
	 * string. A null keyword makes URLEncoder throw NullPointerException, which is not caught
	 * here.
	 */
	public static String buildSearchUrl(String keyword, int type) {
		StringBuffer url = new StringBuffer();
		try {
			keyword = URLEncoder.encode(keyword, "UTF-8");
			url.append(UrlConfig.getSearchUrl()).append(keyword)
					.append("&word_type=").append(type).append("&")
					.append(PeerParams.buildPeerParams())
					.append(buildCommonSuffix());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url.toString();
	}

	/**
	 * The broad catch returns whatever had been appended before the failure.
	 */
	public static String buildHotKeyUrl() {
		StringBuffer url = new StringBuffer();
		try {
			url.append(HotKeyWord.getThirdUrl()).append("&")
					.append(PeerParams.buildPeerParams())
					.append(buildCommonSuffix());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url.toString();
	}

	/**
	 * Each URL built in this class ends with this suffix. It starts with '&' and reports isVip as
	 * 1 or 0.
	 */
	private static String buildCommonSuffix() {
		StringBuilder sb = new StringBuilder();
		int isVip = LoginManager.getInstance().isVip() ? 1 : 0;
		sb.append("&isVip=").append(isVip)
				.append("&screenWidth=" + DeviceInfo.getScreenWidth())
				.append("&screenHeight=" + DeviceInfo.getScreenHeight());
		return sb.toString();
	}

	/**
	 * 补全搜索联想词
	 * 
	 * @param keyword
	 *            输入的关键词
	 */
	public final int requestSearch(String keyword) {

		StringBuffer url = new StringBuffer();

		try {

			url.append(UrlConfig.getSuggestUrl())
					.append(URLEncoder.encode(keyword, "UTF-8"))
					.append("&cvc=").append(DeviceInfo.getCvc())
					.append("&product_id=")
					.append(DeviceInfo.getProductId(BrothersApplication.instance))
					.append(buildCommonSuffix());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -1;
		}

		HttpRequest request = new HttpRequest(url.toString(), "GET", null,
				new SearchConfigParser());
		request.setCallback(new HotKeySearchListener(this));
		httpRequest = request;
		return RequestQueue.getInstance().add(this);
	}

	/**
	 * 获取热词
	 */
	public final int requestHotKeys() {
		StringBuffer url = new StringBuffer();
		String in_peerid = DeviceInfo.getPeerId() + "";
		String appversion = DeviceInfo.getVersion(BrothersApplication.instance);
		String product_id = DeviceInfo
				.getProductId(BrothersApplication.instance);
		String imei = DeviceInfo.getImei();
		// userid stays empty when logged out, so the URL still carries "userid=" with no value.
		String userid = "";
		if (LoginManager.getInstance().isLoggedIn()) {
			userid = LoginManager.getInstance().getUserId() + "";
		}

		url.append(UrlConfig.getHotKeyUrl()).append("&peer_id=")
				.append(in_peerid).append("&product_id=").append(product_id)
				.append("&version=").append(appversion).append("&userid=")
				.append(userid).append("&imei=").append(imei)
				.append(buildCommonSuffix());

		HttpRequest request = new HttpRequest(url.toString(), "GET", null,
				null, null, new HotKeyParser(), timeout, timeout);
		request.setCallback(new HotKeyCacheListener(this));
		httpRequest = request;
		return RequestQueue.getInstance().add(this);
	}
}
