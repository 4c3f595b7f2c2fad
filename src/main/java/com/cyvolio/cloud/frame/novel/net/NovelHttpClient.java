package com.cyvolio.cloud.frame.novel.net;

import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** GETs of the book service, one at a time on a worker thread; the callback hears there. */
public final class NovelHttpClient {
    /** The answer's text (HTTP 2xx), or the failure's status (-1 when nothing came back). */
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
                HttpRequest get = new HttpRequest(url, "GET", null, 15000, 15000);
                get.setCallback((code, body, headers, request) -> {
                    if (code == 0) {
                        callback.onSuccess((String) body);
                    } else {
                        callback.onFailure(code);
                    }
                });
                get.run();
            }
        });
    }
}
