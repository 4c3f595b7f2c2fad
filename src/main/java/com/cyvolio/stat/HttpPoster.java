/*
 * Writes each field as its own multipart part, using the field name as both form name and file
 * name. It then sends the whole body in one request through a fresh AndroidHttpClient.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Pair;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Posts named binary fields as multipart/form-data to the stat server; {@link #request} can take
 * extra headers before {@link #post}.
 */
final class HttpPoster {

	private static final String BOUNDARY = "----statboundary7d4a6d158c9";

	/**
	 * Kept across posts: headers a caller sets stay, and each post replaces the entity.
	 */
	final HttpPost request;
	private final Context context;
	private final String userAgent;
	private final String tag;

	HttpPoster(Context context, String url, String userAgent, String tag) {
		this.context = context;
		this.userAgent = userAgent;
		this.tag = tag;
		this.request = new HttpPost(url);
	}

	/** True when the server answered 200. */
	final boolean post(List<Pair<String, byte[]>> fields) {
		AndroidHttpClient client = null;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is built whole in memory; with no fields it holds only the closing
			// boundary.
			for (Pair<String, byte[]> field : fields) {
				body.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
				body.write(("Content-Disposition: form-data; name=\"" + field.first + "\"; filename=\"" + field.first
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write(field.second);
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
			request.setEntity(entity);
			client = AndroidHttpClient.newInstance(userAgent);
			HttpResponse response = client.execute(request);
			// Any status other than 200, including other 2xx codes, counts as failure.
			return response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200;
		} catch (IOException e) {
			// Only I/O errors become false; runtime exceptions reach the caller.
			return false;
		} finally {
			if (client != null) {
				// A new client is made and closed for every post, so no connection is reused.
				client.close();
			}
		}
	}
}
