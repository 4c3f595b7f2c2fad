package com.cyvolio.cloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.cyvolio.cloud.net.http.HttpRequest;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads small pictures (icons) on a worker and posts each to the asking handler as
 * {@link #MSG_LOADED}: arg1 the caller's type, arg2 its index, obj the picture. A picture that
 * could not be had is not posted.
 */
public final class AsyncLoader {

    public static final int MSG_LOADED = 7301;

    private static AsyncLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "AsyncLoader");
        t.setDaemon(true);
        return t;
    });

    private AsyncLoader() {
    }

    public static synchronized AsyncLoader getInstance() {
        if (instance == null) {
            instance = new AsyncLoader();
        }
        return instance;
    }

    public void request(final String url, final Handler handler, final int type, final int index) {
        if (url == null || url.length() == 0 || handler == null) {
            return;
        }
        executor.execute(() -> {
            try {
                byte[] data = HttpRequest.getBytes(url, 10000);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    handler.obtainMessage(MSG_LOADED, type, index, bitmap).sendToTarget();
                }
            } catch (IOException e) {
                // no picture: nothing is posted
            }
        });
    }
}
