/*
 * Sends one GET to the set url on the calling thread, reads the body to its end and shuts the
 * client's connections down even when the request fails. Set url, and optionally a redirect
 * handler or Handler, before calling execute; the setters and execute share these fields with no
 * locking. With no redirect handler, the request and host recorded in the HTTP context give the
 * address reached, and execute posts it to the Handler.
 */
package com.cyvolio.cloud.createtask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Follows a link to where it leads. The redirect handler, when set, sees each answer (and reports
 * the address itself); without one the handler gets message what with the last address ("url").
 * Runs on the calling thread.
 */
public class RedirectUrlRequest {

	private final int what;
	private RedirectHandler redirectHandler;
	private Handler handler;
	private String url;

	public RedirectUrlRequest(int what) {
		this.what = what;
	}

	public void setRedirectHandler(RedirectHandler redirectHandler) {
		this.redirectHandler = redirectHandler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@SuppressWarnings("deprecation")
	public void execute() throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		// The context outlives the client, so the last request and target host can still be read
		// after shutdown.
		org.apache.http.protocol.HttpContext context = new org.apache.http.protocol.BasicHttpContext();
		try {
			if (redirectHandler != null) {
				client.setRedirectHandler(redirectHandler);
			}
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get, context);
			if (response.getEntity() != null) {
				EntityUtils.consume(response.getEntity());
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (redirectHandler == null && handler != null) {
			Message message = handler.obtainMessage(what);
			Bundle data = new Bundle();
			org.apache.http.HttpHost host = (org.apache.http.HttpHost) context
					.getAttribute(org.apache.http.protocol.ExecutionContext.HTTP_TARGET_HOST);
			org.apache.http.HttpRequest last = (org.apache.http.HttpRequest) context
					.getAttribute(org.apache.http.protocol.ExecutionContext.HTTP_REQUEST);
			// A bare path such as "/f.torrent" is joined to the target host's scheme and name, and
			// a full address is kept as it is. When no request was recorded, the starting url is
			// sent.
			String uri = last == null ? url : last.getRequestLine().getUri();
			data.putString("url", uri.startsWith("/") && host != null ? host.toURI() + uri : uri);
			message.setData(data);
			message.sendToTarget();
		}
	}
}
