/*
 * The url is the first execute argument; doInBackground fetches its bytes with a 15000 timeout
 * argument and decodes them, and onPostExecute passes the result, or null, to the callback when
 * one was given.
 */
package com.cyvolio.cloud.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyvolio.cloud.net.http.HttpRequest;


/** Downloads a picture off the main thread; the callback gets it there (null when it failed). */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

	public interface BitmapLoadCallback {
		void onLoaded(Bitmap bitmap);
	}

	private final BitmapLoadCallback callback;

	public BitmapLoadTask(BitmapLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// An empty argument list or an empty url gives null without any request.
		if (urls.length == 0 || urls[0] == null || urls[0].length() == 0) {
			return null;
		}
		try {
			byte[] data = HttpRequest.getBytes(urls[0], 15000);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (callback != null) {
			callback.onLoaded(bitmap);
		}
	}
}
