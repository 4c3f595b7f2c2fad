package com.cyvolio.video.framework.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request (or one piece of background work) of the video screens.
 * <p>
 * {@link #execute()} calls the listener's onPrepare at once (where callers set the url and
 * parameters), runs the request on a worker thread and hands the status code and the response
 * text to onComplete on the main thread. A status below 0 means the request failed before any
 * answer. {@link #executeSync()} runs it on the calling thread.
 */
public class DataTask {

    /** Callbacks of a task. */
    public interface DataTaskListener {
        void onPrepare(DataTask task);

        void onComplete(int code, String response, DataTask task);
    }

    /** Work to run on the worker thread in place of an HTTP request; its value is the result. */
    public interface DataTaskDoInBackground {
        Object doInBackground();
    }

    /**
     * How a request object is written into the body: COMMON is its JSON, sent Base64-encoded
     * when the task is encrypted ({@link #setEncrypted}).
     */
    public enum EncryptType {
        COMMON
    }

    public static final int CODE_ERROR = -1;
    public static final int CODE_CANCELLED = -2;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DataTaskListener listener;
    private DataTaskDoInBackground doInBackground;
    private String url;
    private String host;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private boolean post;
    private boolean encrypted;
    private String body;
    private int timeout = 15000;
    private boolean cacheEnabled = true;
    private boolean forceRefresh;
    private final List<GsonTypeAdapterPair> typeAdapters = new ArrayList<GsonTypeAdapterPair>();

    private volatile boolean cancelled;
    private volatile boolean running;
    private int responseCode;
    private String response;
    private Object result;
    private Map<String, List<String>> responseHeaders;
    private long costTime;

    public DataTask() {
    }

    public DataTask(DataTaskListener listener) {
        this.listener = listener;
    }

    public DataTask setListener(DataTaskListener listener) {
        this.listener = listener;
        return this;
    }

    public DataTaskListener getListener() {
        return listener;
    }

    public DataTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** The server ("http://name[:port]") the request goes to in place of the url's own. */
    public DataTask setHost(String host) {
        this.host = host;
        return this;
    }

    private String target() {
        if (host == null || url == null) {
            return url;
        }
        java.net.URI u = java.net.URI.create(url);
        String rest = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        return host.replaceAll("/+$", "") + rest;
    }

    public DataTask addParam(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public DataTask clearParams() {
        params.clear();
        return this;
    }

    public DataTask addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** Adds a cookie to the request's Cookie header. */
    public DataTask addCookie(String name, String value) {
        String cookie = name + "=" + (value == null ? "" : value);
        String old = headers.get("Cookie");
        headers.put("Cookie", old == null ? cookie : old + "; " + cookie);
        return this;
    }

    public DataTask setPost(boolean post) {
        this.post = post;
        return this;
    }

    public DataTask setBody(String body) {
        this.body = body;
        this.post = true;
        return this;
    }

    /** Writes the request object into the body as the encryption type says, and posts it. */
    public DataTask setPostBody(EncryptType type, Object requestPo) {
        String json = new Gson().toJson(requestPo);
        if (encrypted) {
            try {
                json = android.util.Base64.encodeToString(json.getBytes("UTF-8"),
                        android.util.Base64.NO_WRAP);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return setBody(json);
    }

    /** The body set by {@link #setPostBody} afterwards is encoded (the service's encrypt=1). */
    public DataTask setEncrypted(boolean value) {
        this.encrypted = value;
        return this;
    }

    public DataTask setTimeout(int millis) {
        this.timeout = millis;
        return this;
    }

    public DataTask setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        return this;
    }

    public DataTask setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public DataTask setDoInBackground(DataTaskDoInBackground work) {
        this.doInBackground = work;
        return this;
    }

    public DataTask addTypeAdapter(GsonTypeAdapterPair pair) {
        typeAdapters.add(pair);
        return this;
    }

    /** The url with the parameters added as a query string. */
    public String buildUrl(String base) {
        if (params.isEmpty()) {
            return base;
        }
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.indexOf('?') >= 0 ? '&' : '?').append(encodeParams());
        return sb.toString();
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The task's result is dropped: onComplete is not called for it. */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Clears url, parameters, headers and body, so the task can be used for the next request; the
     * last answer stays readable until that request runs (a listener may reset before parsing it).
     */
    public DataTask reset() {
        url = null;
        params.clear();
        headers.clear();
        post = false;
        body = null;
        doInBackground = null;
        cancelled = false;
        return this;
    }

    public DataTask execute() {
        cancelled = false;
        running = true;
        if (listener != null) {
            listener.onPrepare(this);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runRequest();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (!cancelled && listener != null) {
                            listener.onComplete(responseCode, response, DataTask.this);
                        }
                    }
                });
            }
        });
        return this;
    }

    /** Runs the task on the calling thread; the listener is not called. */
    public DataTask executeSync() {
        running = true;
        runRequest();
        running = false;
        return this;
    }

    private void runRequest() {
        long start = System.currentTimeMillis();
        try {
            if (doInBackground != null) {
                result = doInBackground.doInBackground();
                responseCode = 200;
                response = result instanceof String ? (String) result : null;
            } else {
                request();
                result = response;
            }
        } catch (Exception e) {
            responseCode = CODE_ERROR;
            response = e.toString();
            result = null;
        }
        costTime = System.currentTimeMillis() - start;
    }

    private void request() throws Exception {
        String url = target();
        String target = post && body != null ? buildUrl(url) : (post ? url : buildUrl(url));
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(cacheEnabled && !forceRefresh);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        try {
            if (post) {
                byte[] out = (body != null ? body : encodeParams()).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (!headers.containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", body != null ? "application/json"
                            : "application/x-www-form-urlencoded");
                }
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(out);
                } finally {
                    os.close();
                }
            }
            responseCode = conn.getResponseCode();
            responseHeaders = conn.getHeaderFields();
            InputStream is = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            try {
                response = is == null ? null : Util.streamToString(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The response text. */
    public String getResponseString() {
        return response;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /** What the background work returned, or the response text. */
    public Object getResult() {
        return result;
    }

    /** The response parsed as JSON into the class; null when there is none or it does not parse. */
    public <T> T getResult(Class<T> cls) {
        if (response == null) {
            return null;
        }
        try {
            GsonBuilder builder = new GsonBuilder();
            for (GsonTypeAdapterPair pair : typeAdapters) {
                builder.registerTypeAdapter(pair.type, pair.adapter);
            }
            return builder.create().fromJson(response, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Milliseconds the last run took. */
    public long getCostTime() {
        return costTime;
    }
}
