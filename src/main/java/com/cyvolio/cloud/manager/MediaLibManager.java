package com.cyvolio.cloud.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The media library's channel configuration (filters of each channel). A request answers the
 * given handler with {@link #MSG_CONFIG}: data "url" (the request's address) and "response" (the
 * configuration's JSON, which TVConfig.newInstance reads), arg1 0; arg1 -1 when it could not be
 * read. Handlers registered here hear the library's notices.
 */
public final class MediaLibManager {

	public static final int MSG_CONFIG = 18800213;

	/** The media library's configuration address; a setting, so a run can point it elsewhere. */
	public static String configUrl = "http://api.example/xlshare/tvconfig";

	private static final MediaLibManager INSTANCE = new MediaLibManager();

	private final List<Handler> handlers = new ArrayList<Handler>();

	private MediaLibManager() {
	}

	public static MediaLibManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	/** Tells every registered handler. */
	public void notifyHandlers(int what) {
		List<Handler> copy;
		synchronized (this) {
			copy = new ArrayList<Handler>(handlers);
		}
		for (Handler h : copy) {
			h.sendEmptyMessage(what);
		}
	}

	/** Reads the channel configuration; returns the address asked, which the answer carries. */
	public String requestConfig(final Handler handler) {
		final String url = configUrl;
		new Thread("medialib-config") {
			@Override
			public void run() {
				String response;
				try {
					response = fetch(url);
				} catch (Exception e) {
					response = null;
				}
				Bundle data = new Bundle();
				data.putString("url", url);
				data.putString("response", response);
				Message msg = handler.obtainMessage(MSG_CONFIG, response != null ? 0 : -1, 0);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
		return url;
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
