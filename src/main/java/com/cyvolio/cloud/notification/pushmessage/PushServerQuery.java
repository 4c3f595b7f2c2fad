package com.cyvolio.cloud.notification.pushmessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.net.http.AsyncHttpClient;

/**
 * Used to query mqtt server address from a http server, and handle the result
 * by a callback.
 */
public final class PushServerQuery {

	/**
	 * Query parameters.
	 */
	private QueryParams params;

	/**
	 * The callback default is null.
	 */
	PushServerCallback callback;

	/**
	 * Callback java interface implement for connection events and received the
	 * response from server.
	 */
	private AsyncResponseHandler responseHandler = new PushServerResponseHandler(
			this);

	/**
	 * Query the mqtt server address and keeplive time interval from http server
	 * with special url.
	 * 
	 * @param params query parameters
	 * @param callback receives the query result
	 */
	public PushServerQuery(QueryParams params, PushServerCallback callback) {

		this.params = params;

		QueryParams queryParams = this.params;
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://pushserver.example/queryPushServer").append(
				"?");
		buffer.append("productId=").append(encode(queryParams.productId));
		buffer.append("&deviceType=").append(encode(queryParams.deviceType));
		buffer.append("&deviceName=").append(encode(queryParams.deviceName));
		buffer.append("&version=").append(encode(queryParams.appVersion));
		buffer.append("&peerId=").append(encode(queryParams.peerId));
		buffer.append("&imei=").append(encode(queryParams.imei));
		String query = buffer.toString();
		String.format("convertQueryPushServerParamToUrl, url = %s",
				new Object[] { query });

		// 回调函数负责从服务器拿到ip地址后的处理工作。
		this.callback = callback;

		// 发送请求到 http server
		AsyncHttpClient httpClient = AsyncHttpClient.getInstance();
		httpClient.get(query, null, responseHandler);
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
