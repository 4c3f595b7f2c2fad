/*
 * Performs one GET and reports whether the server answered 200. On an active network other than
 * Wi-Fi, it routes the request through the system proxy when one is set. The client is closed on
 * every exit path.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;

public final class HttpRequest {
	private Context context;
	private HttpGet request;
	private String tag;
	private String userAgent;

	public HttpRequest(Context context, String url, String agent, String tag) {
		this.context = context;
		this.userAgent = agent;
		this.tag = tag;
		this.request = new HttpGet(url);
	}

	/**
	 * Any status other than 200, including other 2xx codes, counts as failure.
	 */
	public final boolean get() {
		AndroidHttpClient client = null;
		try {
			boolean useProxy = false;
			this.request.getParams().setParameter("http.protocol.content-charset", "UTF-8");
			new StringBuilder("Try to get to ").append(this.request.getURI());
			ConnectivityManager mgr = (ConnectivityManager) this.context.getSystemService("connectivity");
			NetworkInfo ani = mgr == null ? null : mgr.getActiveNetworkInfo();
			String proxyHost = null;
			int proxyPort = 0;
			// A proxy is considered only when a network is active and is not Wi-Fi, and it is used
			// only with a non-null host and a positive port.
			if (!(ani == null || ani.getType() == ConnectivityManager.TYPE_WIFI)) {
				proxyHost = Proxy.getHost(this.context);
				proxyPort = Proxy.getPort(this.context);
				useProxy = proxyHost != null && proxyPort > 0;
			}
			if (useProxy) {
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				ConnRouteParams.setDefaultProxy(this.request.getParams(), proxy);
			}
			client = AndroidHttpClient.newInstance(this.userAgent);
			HttpResponse response = client.execute(this.request);
			// A response with no status line counts as failure.
			if (response.getStatusLine() == null) {
				if (client != null) {
					client.close();
				}
				return false;
			}
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				if (client != null) {
					client.close();
				}
				return true;
			}
			new StringBuilder("HTTPPost failed with HTTP status code: ").append(status).append(".");
			if (client != null) {
				client.close();
			}
			return false;
		} catch (Exception e) {
			// Any exception, such as a connection or I/O error, becomes false; other throwables
			// are rethrown after the client is closed.
			if (client != null) {
				client.close();
			}
			return false;
		} catch (Throwable th) {
			if (client != null) {
				client.close();
			}
			throw th;
		}
	}
}
