package com.cyvolio.cloud.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		if (urls.length == 0 || urls[0] == null || urls[0].length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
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
