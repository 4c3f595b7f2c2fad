/*
 * Sends GET and POST requests through HttpURLConnection on a three-thread daemon pool and posts
 * each answer to its AsyncResponseHandler on the main looper. Every public call funnels into
 * execute, which captures the current timeout, runs the exchange on a worker, gathers headers and
 * body, then posts onSuccess or onFailure with the caller's tag.
 */
package com.cyvolio.cloud.net.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP client: requests run on a small worker pool and their answers reach an
 * {@link AsyncResponseHandler} on the main thread. A status of 400 or more, or no answer at all,
 * goes to onFailure.
 */
public final class AsyncHttpClient {

    private static AsyncHttpClient instance;

    /**
     * Daemon threads do not hold the process open; a fourth concurrent call waits in the pool's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "AsyncHttpClient");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all calls; volatile so a setTimeout on one thread is seen by the next execute on
     * another.
     */
    private volatile int timeout = 30000;

    private AsyncHttpClient() {
    }

    public static synchronized AsyncHttpClient getInstance() {
        if (instance == null) {
            instance = new AsyncHttpClient();
        }
        return instance;
    }

    /** Connect and read timeout, in milliseconds, for the requests started after this call. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AsyncResponseHandler handler) {
        get(url, null, handler);
    }

    public void get(String url, Object tag, AsyncResponseHandler handler) {
        execute("GET", url, null, tag, handler);
    }

    public void request(String url, AsyncResponseHandler handler) {
        get(url, null, handler);
    }

    public void request(String url, Object tag, AsyncResponseHandler handler) {
        get(url, tag, handler);
    }

    public void post(String url, HttpEntity entity, Object tag, AsyncResponseHandler handler) {
        execute("POST", url, entity, tag, handler);
    }

    private void execute(final String method, final String url, final HttpEntity entity, final Object tag,
            final AsyncResponseHandler handler) {
        // Read once per call, so a later setTimeout leaves already queued requests at the old
        // value.
        final int requestTimeout = timeout;
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(requestTimeout);
                conn.setReadTimeout(requestTimeout);
                conn.setRequestMethod(method);
                if (entity != null) {
                    conn.setDoOutput(true);
                    if (entity.getContentType() != null) {
                        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    OutputStream out = conn.getOutputStream();
                    entity.writeTo(out);
                    out.close();
                }
                // Reading the status sends the request and waits; an unreachable server throws
                // IOException, which ends in onFailure.
                final int status = conn.getResponseCode();
                List<Header> list = new ArrayList<Header>();
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    // The status line comes back under a null key and is skipped; each value of a
                    // repeated header becomes its own BasicHeader.
                    if (h.getKey() != null) {
                        for (String v : h.getValue()) {
                            list.add(new BasicHeader(h.getKey(), v));
                        }
                    }
                }
                final Header[] headers = list.toArray(new Header[0]);
                // Bodies of statuses 400 and up come from the error stream, which may be null; the
                // content is then an empty string.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                final String content = in == null ? "" : new String(HttpRequest.readAll(in), StandardCharsets.UTF_8);
                conn.disconnect();
                // Without a handler the exchange still runs but nobody is told.
                if (handler == null) {
                    return;
                }
                mainHandler.post(() -> {
                    if (status >= 400) {
                        // A 404 with body "missing" gives the message "HTTP 404 missing".
                        handler.onFailure(new IOException("HTTP " + status + " " + content), tag);
                    } else {
                        handler.onSuccess(status, headers, content, tag);
                    }
                });
            } catch (final IOException e) {
                if (handler != null) {
                    // Network failures reach the handler on the main thread too, with the same
                    // tag.
                    mainHandler.post(() -> handler.onFailure(e, tag));
                }
            }
        });
    }
}
