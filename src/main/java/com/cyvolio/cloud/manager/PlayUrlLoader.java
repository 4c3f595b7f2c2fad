package com.cyvolio.cloud.manager;

import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the cloud-play server for the play address of a file of the user's cloud space (gcid, cid,
 * size), off the main thread. The callback gets 0 and the address, or the server's ret (or the
 * HTTP status, -1 when it could not be reached) and null.
 */
public final class PlayUrlLoader {
	public static String playUrlService = "http://cloud.vod.example/vod/get_play_url";

	public interface PlayUrlCallback {
		void onResult(int errorCode, String url);
	}

	private static final PlayUrlLoader INSTANCE = new PlayUrlLoader();
	private final Logger log = new Logger(PlayUrlLoader.class);

	private PlayUrlLoader() {
	}

	public static PlayUrlLoader getInstance() {
		return INSTANCE;
	}

	public void requestPlayUrl(String gcid, String cid, long fileSize, PlayUrlCallback callback) {
		requestPlayUrl(gcid, cid, fileSize, "", callback);
	}

	/** The same for a file known by its source address too (a torrent's file: bt://infohash/index). */
	public void requestPlayUrl(final String gcid, final String cid, final long fileSize, final String source,
			final PlayUrlCallback callback) {
		new Thread("play-url") {
			@Override
			public void run() {
				int code = -1;
				String url = null;
				HttpURLConnection conn = null;
				try {
					UserManager user = UserManager.getInstance();
					byte[] body = new JSONObject().put("userid", String.valueOf(user.getUserId()))
							.put("sessionid", user.getSessionId() == null ? "" : user.getSessionId()).put("gcid", gcid)
							.put("cid", cid).put("filesize", fileSize).put("url", source).toString()
							.getBytes(StandardCharsets.UTF_8);
					conn = (HttpURLConnection) new URL(playUrlService).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					code = conn.getResponseCode();
					if (code == 200) {
						JSONObject resp = new JSONObject(new String(HttpRequest.readAll(conn.getInputStream()), "UTF-8"))
								.getJSONObject("resp");
						JSONArray urls = resp.optJSONArray("play_url");
						code = resp.optInt("ret", -1);
						if (code == 0 && urls != null && urls.length() > 0) {
							url = urls.getJSONObject(0).optString("vod_url", null);
						}
						if (code == 0 && url == null) {
							code = -1;
						}
					}
				} catch (Exception e) {
					log.info("play url of " + gcid + ": " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				callback.onResult(code, url);
			}
		}.start();
	}
}
