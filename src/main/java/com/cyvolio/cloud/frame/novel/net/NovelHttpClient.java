package com.cyvolio.cloud.frame.novel.net;

import com.cyvolio.cloud.net.http.HttpRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** GETs of the book service, one at a time on a worker thread; the callback hears there. */
public final class NovelHttpClient {
    /** The answer's text (HTTP 200), or the failure's status (-1 when nothing came back). */
    public interface Callback {
        void onSuccess(String body);

        void onFailure(int status);
    }

    private static final NovelHttpClient INSTANCE = new NovelHttpClient();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private NovelHttpClient() {
    }

    public static NovelHttpClient getInstance() {
        return INSTANCE;
    }

    public void request(final String url, final Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(new String(HttpRequest.readAll(conn.getInputStream()), "UTF-8"));
                        return;
                    }
                } catch (Exception e) {
                    status = -1;
                }
                callback.onFailure(status);
            }
        });
    }
}
