package com.cyvolio.cloud.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one picture from an http address off the main thread: execute(url), and the callback
 * hears the bitmap on the main thread, or null when the address is empty, cannot be read or is no
 * picture.
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    /** Implement the one of the two the caller names; the task calls both. */
    public interface BitmapLoadCallback {
        default void onBitmapLoaded(Bitmap bitmap) {
        }

        default void onLoaded(Bitmap bitmap) {
        }
    }

    private final BitmapLoadCallback callback;

    public BitmapLoadTask(BitmapLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null || urls[0].length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | ClassCastException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
            callback.onLoaded(bitmap);
        }
    }
}
