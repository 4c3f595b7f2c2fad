/*
 * Runs one HTTP exchange as an AsyncTask: doInBackground builds an HttpRequest from its params,
 * runs it on the background thread and wraps the raw answer in a Bundle, which onPostExecute hands
 * to the callback on the main thread.
 */
package com.cyvolio.cloud.net;

import android.os.AsyncTask;
import android.os.Bundle;

import com.cyvolio.cloud.net.http.RawHttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One request off the main thread: execute(url) GETs the URL, execute(url, entity) POSTs the
 * entity to it. The answer's body (any status) goes to the {@link ResponseCallback} under
 * {@link #KEY_RESULT} with the status under {@link #KEY_STATUS}; no answer gives a null bundle.
 */
public class AsyncRequestTask extends AsyncTask<Object, Void, Bundle> {

    public static final String KEY_RESULT = "result";
    public static final String KEY_STATUS = "status";

    private final ResponseCallback callback;

    public AsyncRequestTask(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        // The first param must be the URL string.
        String url = (String) params[0];
        HttpRequest request;
        try {
            // Only an HttpEntity as second param makes a POST; otherwise it is a plain GET.
            if (params.length > 1 && params[1] instanceof HttpEntity) {
                HttpEntity entity = (HttpEntity) params[1];
                request = new HttpRequest(url, "POST", EntityUtils.toString(entity, "UTF-8"), null);
                if (entity.getContentType() != null) {
                    request.addHeader("Content-Type", entity.getContentType().getValue());
                }
            } else {
                request = new HttpRequest(url);
            }
        } catch (java.io.IOException e) {
            // Reading the entity failed, so nothing is sent and the callback gets null.
            return null;
        }
        // One-slot array lets the callback store the bundle; run() calls it on this thread, before
        // the return.
        final Bundle[] answer = new Bundle[1];
        request.setResponseCallback(new RawHttpCallback() {
            @Override
            public void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_STATUS, httpStatus);
                bundle.putString(KEY_RESULT, new String(content, StandardCharsets.UTF_8));
                answer[0] = bundle;
            }
        });
        request.run();
        // Stays null when the server could not be reached, as run() then skips the raw callback.
        return answer[0];
    }

    @Override
    protected void onPostExecute(Bundle result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
