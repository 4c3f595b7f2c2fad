/*
 * Resolves play addresses on one background thread and hands each answer to the main thread.
 * startCrack keeps a url whose path ends in a known media extension, or else downloads the page
 * and takes its first video source or media link; requestPlay sends a record's ids to the
 * play-address service and reads rtn, cid, gcid and location from its JSON. Both store a fresh
 * token under the caller's key before queuing work, and deliver calls back only if that token is
 * still the key's current one.
 */
package com.cyvolio.cloud.util.task;

import com.cyvolio.cloud.net.http.HttpRequest;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds what to play for a request, off the main thread. startCrack turns an episode's url into a
 * media address: a media url is kept, a web page is read for its video source. requestPlay asks the
 * records service for a play record's current address. Each request is tied to a key; cancel(key)
 * drops its answer.
 */
public final class ActionManager {
    static final String PLAY_ADDRESS_URL = "http://api.records.example:8060/play_address";
    /**
     * Matched against the end of the lowercased url path, so the query string does not count.
     */
    private static final String[] MEDIA_EXTS = {".mp4", ".flv", ".m3u8", ".3gp", ".mkv", ".avi", ".rmvb", ".wmv", ".mov", ".ts"};
    private static ActionManager instance;
    /**
     * One thread, so queued requests run strictly one after another.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Maps each caller key to the token of its latest request.
     */
    private final Map<Object, Object> pending = new ConcurrentHashMap<Object, Object>();

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    public void startCrack(final Object key, Context context, final PlayRequest request,
            final TaskCallbackAdapter callback) {
        // A new token per call; storing it replaces any earlier token for the same key, so an
        // older request still running will find its token gone and stay silent.
        final Object token = new Object();
        pending.put(key, token);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String media = null;
                try {
                    // Any fetch or parse failure leaves media null, which is reported as result
                    // -1.
                    media = isMediaUrl(request.url) ? request.url : sniff(request.url);
                } catch (IOException | IllegalArgumentException e) {
                    media = null;
                }
                // On success the found address is passed as both location and savePath.
                deliver(key, token, callback, media == null ? -1 : 0, null, null, request.title, media, media);
            }
        });
    }

    public void requestPlay(final Object key, Context context, final PlayRequest request,
            final TaskCallbackAdapter callback) {
        final Object token = new Object();
        pending.put(key, token);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The ids are added as escaped query parameters.
                String url = Uri.parse(PLAY_ADDRESS_URL).buildUpon()
                        .appendQueryParameter("request_id", String.valueOf(request.requestId))
                        .appendQueryParameter("task_id", String.valueOf(request.taskId))
                        .appendQueryParameter("resource_id", String.valueOf(request.resourceId)).build().toString();
                try {
                    JSONObject json = new JSONObject(HttpRequest.get(url, 10000));
                    int rtn = json.optInt("rtn", -1);
                    // optString yields an empty string, not null, when cid, gcid or location is
                    // absent.
                    String location = rtn == 0 ? json.optString("location") : null;
                    deliver(key, token, callback, rtn, json.optString("cid"), json.optString("gcid"), request.title,
                            location, location);
                } catch (Exception e) {
                    // Network errors and unreadable JSON both end here with result -1.
                    deliver(key, token, callback, -1, null, null, request.title, null, null);
                }
            }
        });
    }

    /**
     * Only drops the key's token; the queued work still runs, but its result is never delivered.
     */
    public void cancel(Object key) {
        pending.remove(key);
    }

    private void deliver(final Object key, final Object token, final TaskCallbackAdapter callback, final int result,
            final String cid, final String gcid, final String name, final String location, final String savePath) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The two-argument remove succeeds only if the key still maps to this very token
                // and removes it in one step, so each request calls back at most once and never
                // after cancel or a newer request for the key.
                if (pending.remove(key, token) && callback != null) {
                    callback.onResult(result, cid, gcid, name, location, savePath);
                }
            }
        });
    }

    public static boolean isMediaUrl(String url) {
        if (url == null) {
            return false;
        }
        // Example: a url whose path is /a.MP4 and which carries a query string becomes path /a.mp4
        // and matches.
        String path = Uri.parse(url).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.US);
        for (String ext : MEDIA_EXTS) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The page's first video or source element, else its first link to a media file. */
    static String sniff(String pageUrl) throws IOException {
        // Passing pageUrl as the base lets absUrl turn relative src and href values into full
        // addresses.
        Document doc = Jsoup.parse(HttpRequest.get(pageUrl, 10000), pageUrl);
        // The loop returns on its first element, so only the earliest match in document order is
        // used.
        for (Element e : doc.select("video[src], video source[src], source[src]")) {
            return e.absUrl("src");
        }
        for (Element e : doc.select("a[href]")) {
            String href = e.absUrl("href");
            if (isMediaUrl(href)) {
                return href;
            }
        }
        return null;
    }
}
